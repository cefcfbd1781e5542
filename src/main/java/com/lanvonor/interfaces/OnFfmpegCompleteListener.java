/*
 * Callback that FFmpegController calls when a processing run ends, after success or failure.
 */
package com.lanvonor.interfaces;

public interface OnFfmpegCompleteListener {
    void onVideoProcessingComplete();
}
