/*
 * Holds a recorded video's file path, set in the constructor and never changed afterwards.
 */
package com.lanvonor.presentation.models;

public class VideoData {
    private String mVideoPath;

    public VideoData(String videoPath) {
        this.mVideoPath = videoPath;
    }

    public String getVideoPath() {
        return mVideoPath;
    }
}
