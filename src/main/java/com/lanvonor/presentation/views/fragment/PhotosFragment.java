/*
 * Shows every file under the RECTO folder inside the public DCIM directory as a four-column photo
 * grid. onCreateView inflates the layout and finds the RecyclerView. setAdapter then clears the
 * cached list, refills it by a recursive directory walk and attaches an adapter only when
 * something was found. The adapter calls back with list positions: a tap opens MediaDetailFragment
 * for that path and a long press shares it. Those positions index into mPhotoDataList, so the list
 * must not change between building the adapter and the callbacks.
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
import com.lanvonor.presentation.models.PhotoData;
import com.lanvonor.presentation.utils.ItemDecorationAlbumColumns;
import com.lanvonor.presentation.views.adapter.PhotosAdapter;

import java.io.File;
import java.util.ArrayList;

import util.Constants;

public class PhotosFragment extends Fragment implements OnListItemClickListener {
    private View mView;
    private RecyclerView mRvPhotos;
    /**
     * The list outlives view recreation, which is why setAdapter clears it before each rescan.
     */
    private ArrayList<PhotoData> mPhotoDataList = new ArrayList<>();

    public PhotosFragment() {
    }

    private void initViews() {
        mRvPhotos = (RecyclerView) mView.findViewById(R.id.rvGalleryPhotos);
    }

    public static PhotosFragment newInstance() {
        return new PhotosFragment();
    }

    private void setAdapter() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRvPhotos.setLayoutManager(gridLayoutManager);
        mRvPhotos.addItemDecoration(new ItemDecorationAlbumColumns(getResources().getDimensionPixelSize(R.dimen.photos_list_spacing), 4));
        // Without this clear, coming back to the fragment would append a second copy of every
        // path.
        if (mPhotoDataList != null && !mPhotoDataList.isEmpty()) {
            mPhotoDataList.clear();
        }
        getPhotosPathList(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "RECTO"));
        // When no files are found, no adapter is set and the grid stays empty.
        if (!mPhotoDataList.isEmpty()) {
            PhotosAdapter photosAdapter = new PhotosAdapter(mPhotoDataList, getActivity(), this);
            mRvPhotos.setAdapter(photosAdapter);
        }
    }

    private void sharePhoto(PhotoData picData) {
        ShareController.getInstance(getActivity()).shareMedia(picData.getPhotoPath(), true);
    }

    /**
     * Walks depth first. A missing directory adds nothing, subdirectories are entered recursively,
     * and every other file is added whatever its type. For example, RECTO holding a.jpg and
     * trip/b.jpg yields two entries. Their order follows listFiles, which promises no particular
     * order.
     */
    public void getPhotosPathList(File directory) {
        if (directory.exists()) {
            File[] files = directory.listFiles();
            // listFiles() returns null when the directory cannot be read
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    getPhotosPathList(file);
                } else {
                    PhotoData picPathData = new PhotoData(file.getPath());
                    mPhotoDataList.add(picPathData);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_gallery_photos, container, false);
        initViews();
        setAdapter();
        return mView;
    }

    @Override
    public void onItemClick(int position) {
        Bundle bundle = new Bundle();
        // IS_PHOTO true marks the path as a photo; VideosFragment sends false under the same keys.
        bundle.putBoolean(Constants.IS_PHOTO, true);
        bundle.putString(Constants.MEDIA_PATH, mPhotoDataList.get(position).getPhotoPath());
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
        sharePhoto(mPhotoDataList.get(position));
    }
}
