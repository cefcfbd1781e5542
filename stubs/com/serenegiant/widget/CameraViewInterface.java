/*
 * Stand-in for the UVC camera library's CameraViewInterface (served by no registry).
 */
package com.serenegiant.widget;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

public interface CameraViewInterface {
    void setAspectRatio(double aspectRatio);

    SurfaceTexture getSurfaceTexture();

    /**
     * Shows a camera frame; stands for the frame arriving on the view's surface.
     */
    void showFrame(Bitmap frame);
}
