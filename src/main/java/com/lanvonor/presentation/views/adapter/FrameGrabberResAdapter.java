/*
 * Shows frame resolutions as single-choice rows and reports the one the user picks to an
 * IGrabberResSelector. The constructor wraps each FrameResolution in a SelectableItem and
 * preselects any whose size matches the preferred one. Binding copies each item's selected flag
 * into a FrameResHolder. The holder's click calls onItemSelected, which clears the other
 * selections, redraws the list and passes on the chosen FrameResolution.
 */
package com.lanvonor.presentation.views.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.serenegiant.usb.FrameResolution;
import com.lanvonor.R;
import com.lanvonor.data.SelectableItem;

import java.util.ArrayList;

/**
 * Update list of resolution adapter
 */

public class FrameGrabberResAdapter extends RecyclerView.Adapter implements FrameResHolder.OnItemSelectedListener {

     private IGrabberResSelector mReceiver;

    /**
     * The selected flags in these items are the only record of which row is checked, and holders
     * change them directly through setChecked.
     */
    private ArrayList<SelectableItem> lstFrameRes = new ArrayList<>();

    /**
     * Update list of resolution adapter
     *
     */
    public FrameGrabberResAdapter(ArrayList<FrameResolution> supportedSizeList, FrameResolution prefers, IGrabberResSelector mReceiver) {

        this.mReceiver = mReceiver;

        //Mapping...
        //Model data to selectable item
        if (supportedSizeList != null)
            for (FrameResolution frameResolution : supportedSizeList) {
                // Matching compares width and height only. With prefers 1280x720 and sizes
                // [640x480, 1280x720], only the second starts selected. A null prefers leaves
                // every item unselected, and a null list gives an empty adapter.
                if (prefers != null && prefers.getWidth() == frameResolution.getWidth() && prefers.getHeight() == frameResolution.getHeight())
                    lstFrameRes.add(new SelectableItem(frameResolution, true));
                else
                    lstFrameRes.add(new SelectableItem(frameResolution, false));
            }

    }

    @Override
    public int getItemCount() {
        return lstFrameRes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return FrameResHolder.SINGLE_SELECTION;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        FrameResHolder frameResHolder = (FrameResHolder) holder;

        SelectableItem item = lstFrameRes.get(position);
        // The label is width, a capital X, then height, e.g. 1280X720.
        frameResHolder.txtRes.setText(lstFrameRes.get(position).getWidth() + "X" + lstFrameRes.get(position).getHeight());

        TypedValue typedValue = new TypedValue();
        // The check mark drawable is the current theme's single-choice indicator.
        frameResHolder.txtRes.getContext().getTheme().resolveAttribute(android.R.attr.listChoiceIndicatorSingle, typedValue, true);
        int drawableRes = typedValue.resourceId;
        frameResHolder.txtRes.setCheckMarkDrawable(drawableRes);
        // mItem must be set before setChecked, which writes the flag through it, and before any
        // click, whose listener reads it.
        frameResHolder.mItem = item;
        frameResHolder.setChecked(frameResHolder.mItem.isSelected());

    }

    @Override
    public FrameResHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_frame_res, parent, false);
        return new FrameResHolder(view, this);
    }

    @Override
    public void onItemSelected(SelectableItem item) {
        // The holder has already marked the clicked item selected, so this pass keeps it and
        // clears every other selected item.
        for (SelectableItem selectableItem : lstFrameRes) {
            if (!selectableItem.equals(item) && selectableItem.isSelected()) {
                selectableItem.setSelected(false);
            } else if (selectableItem.equals(item) && item.isSelected()) {
                selectableItem.setSelected(true);
            }
        }
        notifyDataSetChanged();

        // No null check is made here, so the constructor must be given a receiver.
        mReceiver.onGrabberResSelected(item.getFrameResolution());

    }

    public interface IGrabberResSelector{
        void onGrabberResSelected(FrameResolution frameResolution);
    }

}
