/*
 * Stand-in for the UVC camera library's RenderHolderCallback (served by no registry).
 */
package com.serenegiant.glutils;

import android.view.Surface;

public interface RenderHolderCallback {
    void onCreate(Surface surface);

    void onFrameAvailable();
}
