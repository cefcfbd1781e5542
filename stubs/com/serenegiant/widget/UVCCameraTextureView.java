/*
 * Stand-in for the UVC camera library's UVCCameraTextureView (served by no registry). A
 * TextureView draws nothing without a GPU, so this view shows the camera frames itself and hands
 * each one to its receiver. Pinch zoom, flip and aspect ratio act on the view.
 */
package com.serenegiant.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class UVCCameraTextureView extends ImageView implements CameraViewInterface {

    public interface ISurfaceBitmap {
        void videoFrameBitmap(Bitmap bitmap);
    }

    private ISurfaceBitmap mReceiver;
    private SurfaceTexture mSurfaceTexture;
    private double mRequestedAspect = -1.0;
    private float mMaxScale = 1f, mMinScale = 1f, mScale = 1f;
    private boolean mZoomEnabled, mFlipped;
    private ScaleGestureDetector mScaleDetector;

    public UVCCameraTextureView(final Context context) {
        this(context, null);
    }

    public UVCCameraTextureView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(final ScaleGestureDetector detector) {
                mScale = Math.max(mMinScale, Math.min(mScale * detector.getScaleFactor(), mMaxScale));
                applyTransform();
                return true;
            }
        });
    }

    public void setReceiver(final ISurfaceBitmap receiver) {
        mReceiver = receiver;
    }

    @Override
    public void setAspectRatio(final double aspectRatio) {
        if (mRequestedAspect != aspectRatio) {
            mRequestedAspect = aspectRatio;
            requestLayout();
        }
    }

    /**
     * Fits the largest box of the requested aspect ratio into the given space.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mRequestedAspect > 0 && width > 0 && height > 0) {
            if (width > height * mRequestedAspect) {
                width = (int) (height * mRequestedAspect);
            } else {
                height = (int) (width / mRequestedAspect);
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public synchronized SurfaceTexture getSurfaceTexture() {
        if (mSurfaceTexture == null) {
            // Made on the first call, so it is never null and exists before layout; the library's
            // view, a TextureView, gives null until its own surface is ready.
            mSurfaceTexture = new SurfaceTexture(0);
        }
        return mSurfaceTexture;
    }

    @Override
    public void showFrame(final Bitmap frame) {
        // Frames arrive here as Bitmaps pushed by the handler and are shown as the image, where
        // the library's view gets them on its surface.
        setImageBitmap(frame);
        if (mReceiver != null) {
            mReceiver.videoFrameBitmap(frame);
        }
    }

    public void setMaxScale(final float maxScale) {
        mMaxScale = maxScale;
    }

    public void setMinScale(final float minScale) {
        mMinScale = minScale;
    }

    public void setUpTouchEvents(final boolean enableZoom) {
        mZoomEnabled = enableZoom;
    }

    public boolean shouldZoom() {
        return mZoomEnabled;
    }

    public void restoreView() {
        mScale = 1f;
        applyTransform();
    }

    public void flipView(final boolean flip) {
        mFlipped = flip;
        applyTransform();
    }

    public boolean isFliped() {
        return mFlipped;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (mZoomEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event) || mZoomEnabled;
    }

    private void applyTransform() {
        setScaleX(mFlipped ? -mScale : mScale);
        setScaleY(mScale);
    }
}
