/*
 * Holds one resolution row: a clickable tile and a CheckedTextView that mirrors the bound
 * SelectableItem. A click marks the item selected, or unselects an already selected one only in a
 * MULTI_SELECTION row. It then tells the listener, so the adapter can update the other rows.
 */
package com.lanvonor.presentation.views.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvonor.R;
import com.lanvonor.data.SelectableItem;

public class FrameResHolder extends RecyclerView.ViewHolder {

    public static final int SINGLE_SELECTION = 1;
    public static final int MULTI_SELECTION = 2;
    /**
     * Set by the adapter on each bind and null until then, so clicks before binding cannot be
     * handled.
     */
    SelectableItem mItem;
    OnItemSelectedListener itemSelectedListener;
    @BindView(R.id.txtRes)
    CheckedTextView txtRes;
    @BindView(R.id.frmResTile)
    LinearLayout frmResTile;

    public FrameResHolder(View itemView, final OnItemSelectedListener listener) {
        super(itemView);

        ButterKnife.bind(this, itemView);
        itemSelectedListener = listener;
        frmResTile.setOnClickListener(clickedView -> {
            // The adapters here return SINGLE_SELECTION, so a click always ends with the row
            // checked.
            if (mItem.isSelected() && getItemViewType() == MULTI_SELECTION) {
                setChecked(false);
            } else {
                setChecked(true);
            }
            listener.onItemSelected(mItem);
        });
    }


    /**
     * Updates the model flag and the visible check mark together.
     */
    public void setChecked(boolean checked) {
        mItem.setSelected(checked);
        txtRes.setChecked(checked);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(SelectableItem item);
    }
}
