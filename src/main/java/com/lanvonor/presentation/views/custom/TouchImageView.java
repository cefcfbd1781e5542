/*
 * Both constructors create a ScaleGestureDetector that receives every touch event. Each scale step
 * multiplies the running mScale by the detector's factor, clamps it, and applies it as the view's
 * own scale about the fingers' focus point. mScale carries over from one gesture to the next.
 */
package com.lanvonor.presentation.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that the user can pinch to zoom, between its own size and MAX_SCALE times it,
 * around the point between the fingers.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private ScaleGestureDetector mScaleDetector;
    /**
     * The scale applied so far, starting at 1 and kept across gestures.
     */
    private float mScale = MIN_SCALE;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // For example, at 3.5 a factor of 1.5 gives 5.25, which is clamped to 4; at 3.5 a
                // factor of 0.2 gives 0.7, which is clamped to 1.
                mScale = Math.max(MIN_SCALE, Math.min(mScale * detector.getScaleFactor(), MAX_SCALE));
                // The pivot moves to each step's focus, so every step scales about the current
                // midpoint of the fingers.
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(mScale);
                setScaleY(mScale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Returns true for every event, so this view receives the whole gesture; because
        // super.onTouchEvent is never called, ImageView's normal click handling does not run here.
        return true;
    }
}
