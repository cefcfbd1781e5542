/*
 * Draws an optional outline rectangle, 300 by 200 pixels, centered in the view, which callers
 * show, hide or toggle. The paint color defaults to white, and color and stroke width can be
 * changed.
 */
package com.serenegiant.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class CenterMarkerRect extends View {

    private static final int DEFAULT_PAINT_COLOR = Color.WHITE;
    private final Paint paint = new Paint();
    private boolean showRect = false;

    public CenterMarkerRect(final Context context) {
        super(context);
        init();
    }

    public CenterMarkerRect(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CenterMarkerRect(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
        // Only this constructor sets a 2-pixel stroke; the other two keep the Paint default.
        setStrokeWidth(2);
    }

    private void init() {
        paint.setColor(DEFAULT_PAINT_COLOR);
    }



    public boolean isRectShown() {
        return showRect;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (showRect) {
            final int width = getWidth();
            final int height = getHeight();
            // E.g. a 1080×720 view centers at (540,360), giving the rectangle (390,260)-(690,460);
            // it extends past the edges when the view is smaller than 300×200.
            final Point center = new Point(width / 2, height / 2);

            final int rect_half_width = 150;
            final int rect_half_height = 100;

            final Rect rect = new Rect(center.x - rect_half_width, center.y - rect_half_height, center.x + rect_half_width, center.y + rect_half_height);
            paint.setStyle( Paint.Style.STROKE );
            canvas.drawRect(rect, paint);
        }
    }

    /**
     * Takes effect at the next draw; no invalidate is issued.
     */
    public void setLineColor(final int color) {
        paint.setColor(color);
    }

    /**
     * Unlike toggleRect, this does not invalidate, so the change appears only at the next redraw.
     */
    public void setShowRect(final boolean show) {
        showRect = show;
    }

    public void setStrokeWidth(final int width) {
        paint.setStrokeWidth(width);
    }

    public void toggleRect() {
        showRect = !showRect;
        invalidate();
    }

}
