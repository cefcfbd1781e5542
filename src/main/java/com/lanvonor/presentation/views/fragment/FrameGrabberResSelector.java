/*
 * Dialog that lists the video input resolutions reported by the host MainActivity and applies the
 * one the user taps. onCreateView binds the RecyclerView, fetches the list and the current
 * selection from the activity, and builds a FrameGrabberResAdapter with this dialog as its
 * callback. onGrabberResSelected passes the choice back to the activity and dismisses the dialog.
 * The host must be a MainActivity, or the casts throw.
 */
package com.lanvonor.presentation.views.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.serenegiant.usb.FrameResolution;
import com.lanvonor.R;
import com.lanvonor.presentation.views.activity.MainActivity;
import com.lanvonor.presentation.views.adapter.FrameGrabberResAdapter;

import java.util.ArrayList;

public class FrameGrabberResSelector extends DialogFragment implements FrameGrabberResAdapter.IGrabberResSelector
{
    @BindView(R.id.lstFrameRes)
    RecyclerView mLstFrameSizes;

    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_frame_res_selector, container, false);
        ButterKnife.bind(this, view);

        // set the dialog title
        getDialog().setTitle("Video input Resolution");

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());

        // Get the list of frame res from MainActivity
        ArrayList<FrameResolution> resItems = (ArrayList<FrameResolution>)((MainActivity) getActivity()).getGrabberRes();
        // A null or empty list leaves the RecyclerView without an adapter or layout manager, so
        // the dialog opens blank apart from a toast.
        if (resItems != null && !resItems.isEmpty())
        {
            // The adapter receives both the list and the activity's current selection, and taps
            // come back through onGrabberResSelected.
            mAdapter = new FrameGrabberResAdapter(resItems, ((MainActivity) getActivity()).getSelectedGrabberRes(), this);
            mLstFrameSizes.setLayoutManager(mLayoutManager);
            mLstFrameSizes.setAdapter(mAdapter);
        }
        else
        {
            Toast.makeText(getActivity(), "No Frame Res", Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    @Override
    public void onGrabberResSelected(FrameResolution item) {
        ((MainActivity) getActivity()).changeGrabberRes(item);
        ((MainActivity) getActivity()).setSelectedGrabberRes(item);

        // The dialog is dismissed only after the activity has applied the resolution and stored it
        // as selected.
        dismiss();
    }
}
