/*
 * Shows every file under the RECTO folder inside the public Movies directory as a four-column
 * video grid. onCreateView inflates the layout and finds the RecyclerView. setAdapter then clears
 * the cached list, refills it by a recursive directory walk and attaches an adapter only when
 * something was found. The adapter reports list positions: a tap opens MediaDetailFragment for
 * that path and a long press shares it as a video. Those positions index into mVideoDataList, so
 * the list must stay unchanged between building the adapter and the callbacks.
 */
package com.lanvonor.presentation.views.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

public class VideosFragment extends Fragment implements OnListItemClickListener {
    private View mView;
    private RecyclerView mRvVideos;
    /**
     * The list outlives view recreation, which is why setAdapter clears it before each rescan.
     */
    private ArrayList<VideoData> mVideoDataList = new ArrayList<>();

    public VideosFragment() {
    }

    private void initViews() {
        mRvVideos = (RecyclerView) mView.findViewById(R.id.rvGalleryVideos);
    }

    public static VideosFragment newInstance() {
        return new VideosFragment();
    }

    private void setAdapter() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRvVideos.setLayoutManager(gridLayoutManager);
        mRvVideos.addItemDecoration(new ItemDecorationAlbumColumns(getResources().getDimensionPixelSize(R.dimen.photos_list_spacing), 4));

        // Without this clear, coming back to the fragment would append a second copy of every
        // path.
        if (mVideoDataList != null && !mVideoDataList.isEmpty()) {
            mVideoDataList.clear();
        }
        getVideosPathList(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "RECTO"));
        // When no files are found, no adapter is set and the grid stays empty.
        if (!mVideoDataList.isEmpty()) {
            VideosAdapter videosAdapter = new VideosAdapter(mVideoDataList, getActivity(), this);
            mRvVideos.setAdapter(videosAdapter);
        }
    }

    private void shareVideo(VideoData videoData) {
        ShareController.getInstance(getActivity()).shareMedia(videoData.getVideoPath(), false);
    }

    /**
     * Walks depth first. A missing directory adds nothing, subdirectories are entered recursively,
     * and every other file is added whatever its type. For example, RECTO holding a.mp4 and
     * trip/b.mp4 yields two entries. Their order follows listFiles, which promises no particular
     * order.
     */
    public void getVideosPathList(File directory) {
        if (directory.exists()) {
            File[] files = directory.listFiles();
            // listFiles() returns null when the directory cannot be read
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    getVideosPathList(file);
                } else {
                    VideoData videoPathData = new VideoData(file.getPath());
                    mVideoDataList.add(videoPathData);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_gallery_videos, container, false);
        initViews();
        setAdapter();
        return mView;
    }

    @Override
    public void onItemClick(int position) {
        Bundle bundle = new Bundle();
        // IS_PHOTO false marks the path as a video; PhotosFragment sends true under the same keys.
        bundle.putBoolean(Constants.IS_PHOTO, false);
        bundle.putString(Constants.MEDIA_PATH, mVideoDataList.get(position).getVideoPath());
        MediaDetailFragment mediaDetailFragment = MediaDetailFragment.newInstance();
        mediaDetailFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
        fragmentTransaction.replace(R.id.menu_fragment_container, mediaDetailFragment, mediaDetailFragment.getClass().getSimpleName());
        // Adding the transaction to the back stack under the class name lets Back restore this
        // grid with the reverse slide animations.
        fragmentTransaction.addToBackStack(mediaDetailFragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void onLongClick(int position) {
        shareVideo(mVideoDataList.get(position));
    }
}
