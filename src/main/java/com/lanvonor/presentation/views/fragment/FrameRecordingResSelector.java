/*
 * Dialog that lists recording resolutions from the host MainActivity and applies the one the user
 * taps. It uses the same fragment_frame_res_selector layout as the input-resolution dialog, but
 * reads getRecordingRes and getSelectedRecRes and uses FrameResAdapter with this dialog as the
 * IResClicked callback. The host must be a MainActivity, or the casts throw.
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
import com.lanvonor.presentation.views.adapter.FrameResAdapter;

import java.util.ArrayList;

public class FrameRecordingResSelector extends DialogFragment implements FrameResAdapter.IResClicked
{
    @BindView(R.id.lstFrameRes)
    RecyclerView mLstFrameSizes;

    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // onCreate adds nothing to the default behavior; all setup happens in onCreateView once
        // the view exists.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_frame_res_selector, container, false);
        ButterKnife.bind(this, view);

        // set the dialog title
        getDialog().setTitle("Recording Resolution");

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());

        // Get the list of frame res from MainActivity

        ArrayList<FrameResolution> resItems = (ArrayList<FrameResolution>)((MainActivity) getActivity()).getRecordingRes();
        // With a null or empty list only a toast appears, and the list stays without an adapter or
        // layout manager.
        if (resItems != null && !resItems.isEmpty())
        {
            mAdapter = new FrameResAdapter(resItems, ((MainActivity) getActivity()).getSelectedRecRes(), this);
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
    public void onResClicked(FrameResolution item)
    {
        ((MainActivity) getActivity()).changeRes(item);
        ((MainActivity) getActivity()).setSelectedRecRes(item);

        // The dialog is dismissed after changeRes and setSelectedRecRes, so the activity holds the
        // new choice before the dialog closes.
        dismiss();
    }
}
