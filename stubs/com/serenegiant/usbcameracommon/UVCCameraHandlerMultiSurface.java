/*
 * Stand-in for the UVC camera library's UVCCameraHandlerMultiSurface (served by no registry).
 * There is no renderer here: frames go to the camera view, not to added surfaces.
 */
package com.serenegiant.usbcameracommon;

import android.app.Activity;
import android.view.Surface;

import com.serenegiant.widget.CameraViewInterface;

public class UVCCameraHandlerMultiSurface extends AbstractUVCCameraHandler {

    private UVCCameraHandlerMultiSurface(final CameraViewInterface cameraView, final int width, final int height) {
        super(cameraView, width, height);
    }

    /**
     * encoderType and format pick the device's encoder and pixel format, which the stand-in
     * camera doesn't have.
     */
    public static UVCCameraHandlerMultiSurface createHandler(final Activity parent, final CameraViewInterface cameraView,
            final int encoderType, final int width, final int height, final int format) {
        return new UVCCameraHandlerMultiSurface(cameraView, width, height);
    }

    /**
     * The preview goes to the camera view; a surface added here gets no frames.
     */
    public void addSurface(final int surfaceId, final Surface surface, final boolean isRecordable) {
    }
}
