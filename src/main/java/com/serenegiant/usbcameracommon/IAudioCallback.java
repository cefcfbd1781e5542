/*
 * Callback handed to USBAudio's native layer to receive audio frames.
 */
package com.serenegiant.usbcameracommon;

import java.nio.ByteBuffer;

public interface IAudioCallback {
    public void onAudio(final ByteBuffer audioFrame);
}
