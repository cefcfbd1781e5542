package com.lanvonor.presentation.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps of spacingPx around and between the cells of a grid with the given column count.
 */
public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {

    private final int mSpacingPx;
    private final int mColumns;

    /**
     * columns must be positive; getItemOffsets divides by it.
     */
    public ItemDecorationAlbumColumns(int spacingPx, int columns) {
        mSpacingPx = spacingPx;
        mColumns = columns;
    }

    /**
     * Each row shares its columns + 1 gaps: a cell in column c takes spacing - c * spacing / columns
     * on its left and (c + 1) * spacing / columns on its right. The first row also gets a top gap.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % mColumns;
        // With spacing 12 and 3 columns, left/right are 12/4, 8/8 and 4/12, so each inner gap adds
        // up to 12.
        outRect.left = mSpacingPx - column * mSpacingPx / mColumns;
        outRect.right = (column + 1) * mSpacingPx / mColumns;
        if (position < mColumns) {
            outRect.top = mSpacingPx;
        }
        outRect.bottom = mSpacingPx;
    }
}
