/*
 * Shows photos in a grid. For each PhotoData, Glide loads its path into the row's ImageView.
 * Clicks and long clicks on a row are forwarded to an OnListItemClickListener with the row's
 * adapter position. The list is kept by reference, not copied, so whoever changes it must notify
 * the adapter.
 */
package com.lanvonor.presentation.views.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanvonor.R;
import com.lanvonor.interfaces.OnListItemClickListener;
import com.lanvonor.presentation.models.PhotoData;

import java.util.ArrayList;

/**
 * Adapter for list of photos views
 */
public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolder> {
    private ArrayList<PhotoData> mPhotoDataList;
    private Context mContext;
    private OnListItemClickListener mListItemClickListener;

    public PhotosAdapter(ArrayList<PhotoData> photoList, Context context, OnListItemClickListener listItemClickListener) {
        mPhotoDataList = photoList;
        mContext = context;
        mListItemClickListener = listItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mPhotoDataList.size();
    }

    @Override
    public void onBindViewHolder(PhotosAdapter.ViewHolder holder, int position) {
        PhotoData photoInfos = mPhotoDataList.get(position);

        // Glide fetches the image from the path asynchronously and sets it on the holder's
        // ImageView.
        Glide.with(mContext)
                .load(photoInfos.getPhotoPath())
                .into(holder.mIvPhoto);
    }

    @Override
    public PhotosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item_photo, parent, false);
        return new PhotosAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mIvPhoto;

        public ViewHolder(View view) {
            super(view);
            mIvPhoto = (ImageView) view.findViewById(R.id.iv_grid_photo);
            // The listener sits on the row's root view, so onClick receives that view and checks
            // its id.
            view.setOnClickListener(this);
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mListItemClickListener.onLongClick(getAdapterPosition());
                    // Returning true consumes the long press, so it is not also reported as a
                    // click.
                    return true;
                }
            });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Only a root view with id parent_grid_item_photo reaches onItemClick; with any
                // other root id, clicks do nothing.
                case R.id.parent_grid_item_photo:
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being
                    // removed; the value is passed on unchanged.
                    mListItemClickListener.onItemClick(getAdapterPosition());
                    break;
            }
        }
    }
}
