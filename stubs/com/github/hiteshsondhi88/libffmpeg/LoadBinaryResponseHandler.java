// Stand-in for the FFmpeg-for-Android library's load callbacks: empty methods to override.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }
}
