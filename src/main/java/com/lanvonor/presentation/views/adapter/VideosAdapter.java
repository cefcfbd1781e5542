/*
 * Shows videos in a grid of thumbnails. For each VideoData, Glide loads its video path into the
 * row's ImageView. A tap or long press on a row is reported to an OnListItemClickListener with
 * that row's adapter position. The list is held by reference, so changes to it need an adapter
 * notification from the caller.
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
import com.lanvonor.presentation.models.VideoData;

import java.util.ArrayList;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {
    private ArrayList<VideoData> mVideoDataList;
    private Context mContext;
    private OnListItemClickListener mListItemClickListener;

    public VideosAdapter(ArrayList<VideoData> videoList, Context context, OnListItemClickListener listItemClickListener) {
        mVideoDataList = videoList;
        mContext = context;
        mListItemClickListener = listItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mVideoDataList.size();
    }

    @Override
    public void onBindViewHolder(VideosAdapter.ViewHolder holder, int position) {
        VideoData videoInfos = mVideoDataList.get(position);

        // Glide loads asynchronously from the video path into the recycled thumbnail view.
        Glide.with(mContext)
                .load(videoInfos.getVideoPath())
                .into(holder.mIvVideoThumbnail);
    }

    @Override
    public VideosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item_video, parent, false);
        return new VideosAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mIvVideoThumbnail;

        public ViewHolder(View view) {
            super(view);
            mIvVideoThumbnail = (ImageView) view.findViewById(R.id.iv_grid_video);
            // Listening on the root view means onClick gets the root and must match its id.
            view.setOnClickListener(this);
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mListItemClickListener.onLongClick(getAdapterPosition());
                    // True marks the long press as handled, so no click follows it.
                    return true;
                }
            });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Clicks reach onItemClick only when the root view's id is parent_grid_item_video.
                case R.id.parent_grid_item_video:
                    // The position may be RecyclerView.NO_POSITION (-1) during removal and is
                    // forwarded without a check.
                    mListItemClickListener.onItemClick(getAdapterPosition());
                    break;
            }
        }
    }
}
