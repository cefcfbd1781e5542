/*
 * Lets the user choose a frame-grabber video resolution from a list that MainActivity supplies.
 * onCreateView binds the RecyclerView, asks MainActivity for the available grabber resolutions and
 * the current selection, and hands both to FrameGrabberResAdapter. A pick returns through
 * onGrabberResSelected, which logs it, applies it on MainActivity and leaves the screen with a
 * back press. The host must be MainActivity, because every access casts getActivity() to it.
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
import com.lanvonor.presentation.views.adapter.FrameGrabberResAdapter;

import java.util.ArrayList;

import util.FirebaseUtils;

public class VideoResolutionFragment extends Fragment implements FrameGrabberResAdapter.IGrabberResSelector
{
    @BindView(R.id.lstFrameRes)
    RecyclerView mLstFrameSizes;
    private final static String TAG = VideoResolutionFragment.class.getSimpleName();
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;

    public VideoResolutionFragment()
    {
    }

    /**
     * Records the chosen width and height as one Firebase event, under the video-resolution keys
     * rather than the recording ones.
     */
    private void logEvent(FrameResolution frameResolution)
    {
        Bundle logData = new Bundle();
        logData.putSerializable(FirebaseUtils.KEY_VIDEO_RESOLUTION_WIDTH, frameResolution.getWidth());
        logData.putSerializable(FirebaseUtils.KEY_VIDEO_RESOLUTION_HEIGHT, frameResolution.getHeight());
        FirebaseUtils.getInstance(getActivity()).logEvent(FirebaseUtils.EVENT_VIDEO_RESOLUTION, logData);
    }

    public static VideoResolutionFragment newInstance()
    {
        return new VideoResolutionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_frame_res_selector, container, false);
        // ButterKnife with Fragment
        ButterKnife.bind(this, view);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());

        // The unchecked cast assumes getGrabberRes returns an ArrayList; any other List type
        // throws ClassCastException here.
        ArrayList<FrameResolution> lstFrameGrabberRes = (ArrayList<FrameResolution>) ((MainActivity) getActivity()).getGrabberRes();
        // A null or empty list leaves the RecyclerView with no adapter and no layout manager, and
        // only shows a short toast.
        if (lstFrameGrabberRes != null && !lstFrameGrabberRes.isEmpty())
        {
            mAdapter = new FrameGrabberResAdapter(lstFrameGrabberRes, ((MainActivity) getActivity()).getSelectedGrabberRes(), this);
            mLstFrameSizes.setLayoutManager(mLayoutManager);
            mLstFrameSizes.setAdapter(mAdapter);
        } else
        {
            Toast.makeText(getActivity(), "No Frame Res", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public void onGrabberResSelected(FrameResolution res)
    {
        // getActivity() is read again for each step. The back press that closes this screen runs
        // only after the grabber resolution has been applied and stored as the selection.
        logEvent(res);
        ((MainActivity) getActivity()).changeGrabberRes(res);
        ((MainActivity) getActivity()).setSelectedGrabberRes(res);
        ((MainActivity) getActivity()).onBackPressed();
    }
}
