/*
 * Lets the user choose a recording resolution from a list that MainActivity supplies. onCreateView
 * binds the RecyclerView, asks MainActivity for the available resolutions and the current
 * selection, and hands both to FrameResAdapter. A pick comes back through onResClicked, which logs
 * it, applies it on MainActivity and leaves the screen with a back press. The host must be
 * MainActivity, because every access casts getActivity() to it.
 */
package com.lanvonor.presentation.views.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import util.FirebaseUtils;

public class RecordingResolutionFragment extends Fragment implements FrameResAdapter.IResClicked
{
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    @BindView(R.id.lstFrameRes)
    RecyclerView mLstFrameSizes;

    public RecordingResolutionFragment()
    {
    }

    /**
     * Records the chosen width and height as one Firebase event, under keys that are separate from
     * the video-resolution screen's keys.
     */
    private void logEvent(FrameResolution frameResolution)
    {
        Bundle logData = new Bundle();
        logData.putSerializable(FirebaseUtils.KEY_RECORDING_RESOLUTION_WIDTH, frameResolution.getWidth());
        logData.putSerializable(FirebaseUtils.KEY_RECORDING_RESOLUTION_HEIGHT, frameResolution.getHeight());
        FirebaseUtils.getInstance(getActivity()).logEvent(FirebaseUtils.EVENT_RECORDING_RESOLUTION, logData);
    }

    public static RecordingResolutionFragment newInstance()
    {
        return new RecordingResolutionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_frame_res_selector, container, false);
        // ButterKnife with Fragment
        ButterKnife.bind(this, view);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());

        // The unchecked cast assumes getRecordingRes returns an ArrayList; any other List type
        // throws ClassCastException here.
        ArrayList<FrameResolution> lstRecordingRes = (ArrayList<FrameResolution>) ((MainActivity) getActivity()).getRecordingRes();
        // A null or empty list leaves the RecyclerView with no adapter and no layout manager, and
        // only shows a short toast.
        if (lstRecordingRes != null && !lstRecordingRes.isEmpty())
        {
            mAdapter = new FrameResAdapter(lstRecordingRes, ((MainActivity) getActivity()).getSelectedRecRes(), this);
            mLstFrameSizes.setLayoutManager(mLayoutManager);
            mLstFrameSizes.setAdapter(mAdapter);
        } else
        {
            Toast.makeText(getActivity(), "No Frame Res", Toast.LENGTH_SHORT).show();
        }
        return view;
    }


    @Override
    public void onResClicked(FrameResolution res)
    {
        // getActivity() is read again for each step. The back press that leaves this screen runs
        // only after the resolution has been applied and stored as the selection.
        logEvent(res);
        ((MainActivity) getActivity()).changeRes(res);
        ((MainActivity) getActivity()).setSelectedRecRes(res);
        ((MainActivity) getActivity()).onBackPressed();
    }
}
