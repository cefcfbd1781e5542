/*
 * Holds a paint, a column count and a visibility flag, and onDraw draws lines only while the flag
 * is set. Only toggleGrid calls invalidate, so changes made through setShowGrid,
 * setNumberOfColumns, setLineColor or setStrokeWidth appear at the next redraw that something else
 * triggers.
 */
package com.serenegiant.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay view that draws a grid of equal columns and rows over the preview when shown.
 */
public class GridLines extends View {

    private static final int DEFAULT_PAINT_COLOR = Color.WHITE;
    private final Paint paint = new Paint();
    /**
     * The same count is used for rows. The default of 3 gives thirds, and a value of 1 or less
     * draws no lines.
     */
    private int numberOfColumns = 3;
    /**
     * The grid starts hidden.
     */
    private boolean showGrid = false;

    public GridLines(final Context context) {
        super(context);
        paint.setColor(DEFAULT_PAINT_COLOR);
    }

    public GridLines(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(DEFAULT_PAINT_COLOR);
    }

    public boolean isGridShown() {
        return showGrid;
    }

    /**
     * With n columns, n - 1 vertical and n - 1 horizontal lines split the view evenly.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        if (showGrid) {
            final int width = getWidth();
            final int height = getHeight();
            for (int i = 1; i < numberOfColumns; i++) {
                // For example, with width 640 and 3 columns, x is 213.33 and 426.67; dividing by a
                // float keeps the fractional positions.
                final float x = width * i / (float) numberOfColumns;
                // Rows use the column count too, so the cells follow the view's aspect ratio
                // rather than being square.
                final float y = height * i / (float) numberOfColumns;
                canvas.drawLine(x, 0, x, height, paint);
                canvas.drawLine(0, y, width, y, paint);
            }
        }
    }

    public void setNumberOfColumns(final int columns) {
        numberOfColumns = columns;
    }

    public void setLineColor(final int color) {
        paint.setColor(color);
    }

    public void setShowGrid(final boolean show) {
        showGrid = show;
    }

    public void setStrokeWidth(final int width) {
        paint.setStrokeWidth(width);
    }

    public void toggleGrid() {
        showGrid = !showGrid;
        // invalidate schedules onDraw, so the toggle shows at once.
        invalidate();
    }
}
