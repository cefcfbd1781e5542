/*
 * Shows every file under the time-lapse folder of the public Movies directory in a four-column
 * grid, opening a detail screen on tap and sharing on long press. onCreateView inflates the
 * layout, finds the RecyclerView and calls setAdapter. setAdapter empties mVideoDataList, refills
 * it through the recursive getVideosPathList scan and attaches a VideosAdapter. The click
 * callbacks index into that same list, so adapter positions map straight to its entries.
 */
package com.lanvonor.presentation.views.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvonor.R;
import com.lanvonor.interfaces.OnListItemClickListener;
import com.lanvonor.presentation.controllers.ShareController;
import com.lanvonor.presentation.models.VideoData;
import com.lanvonor.presentation.utils.ItemDecorationAlbumColumns;
import com.lanvonor.presentation.views.adapter.VideosAdapter;

import java.io.File;
import java.util.ArrayList;

import util.Constants;

/**
 * Time lapse videos fragment which shows all the videos inside the app
 */
public class LapseVideosFragment extends Fragment implements OnListItemClickListener {

    private View mView;
    private RecyclerView mRvLapseVideos;
    /**
     * The list belongs to the fragment rather than the view, so it survives view recreation and
     * has to be cleared before each rescan.
     */
    private ArrayList<VideoData> mVideoDataList = new ArrayList<>();

    private void initViews() {
        mRvLapseVideos = (RecyclerView) mView.findViewById(R.id.rvGalleryLapseVideos);
    }

    public static LapseVideosFragment newInstance() {
        return new LapseVideosFragment();
    }

    private void setAdapter() {
        // using a grid layout GridLayoutManager
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        mRvLapseVideos.setLayoutManager(layoutManager);
        mRvLapseVideos.addItemDecoration(new ItemDecorationAlbumColumns
                (getResources().getDimensionPixelSize(R.dimen.photos_list_spacing), 4));

        // get all of the videos paths inside the app
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES), Constants.LAPSE_VIDEOS_DIR);
        // Without clearing, reopening the view would append a second copy of every path.
        if (mVideoDataList != null && !mVideoDataList.isEmpty()) {
            mVideoDataList.clear();
        }
        getVideosPathList(mediaStorageDir);

        // When there are no files, the RecyclerView gets no adapter and stays empty.
        if (!mVideoDataList.isEmpty()) {
            VideosAdapter adapter = new VideosAdapter(mVideoDataList, getActivity(), this);
            mRvLapseVideos.setAdapter(adapter);
        }
    }

    /**
     * share video with other apps
     */
    private void shareVideo(VideoData videoData) {
        ShareController.getInstance(getActivity()).shareMedia(videoData.getVideoPath(), false);
    }

    /**
     * Walks folder depth-first, descending into subdirectories and adding every other file
     * whatever its extension; a missing folder or a null listing adds nothing.
     */
    public void getVideosPathList(File folder) {
        if (folder.exists()) {
            File[] files = folder.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    getVideosPathList(file);
                } else {
                    VideoData videoData = new VideoData(file.getPath());
                    mVideoDataList.add(videoData);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_gallery_lapsevideos, container, false);
        initViews();
        setAdapter();
        return mView;
    }

    @Override
    public void onItemClick(int position) {
        // sending video path as argument to media detail fragment
        Bundle bundle = new Bundle();
        // The false flag and the path are the only arguments the detail fragment receives.
        bundle.putBoolean(Constants.IS_PHOTO, false);
        bundle.putString(Constants.MEDIA_PATH, mVideoDataList.get(position).getVideoPath());
        // preparing fragment instance
        MediaDetailFragment detailFragment = MediaDetailFragment.newInstance();
        detailFragment.setArguments(bundle);
        // send data to detail fragment
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations
                (R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
        // Replaces the content of the activity's menu_fragment_container and records the
        // transaction on the back stack under the class's simple name, so Back returns to the
        // gallery using the reverse slide animations.
        fragmentTransaction.replace(R.id.menu_fragment_container, detailFragment, detailFragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(detailFragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void onLongClick(int position) {
        // A long press shares the video at that position through the ShareController instance.
        shareVideo(mVideoDataList.get(position));
    }
}
