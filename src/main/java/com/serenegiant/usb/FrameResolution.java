package com.serenegiant.usb;

/**
 * A frame size in pixels, shared by the camera handler, the resolution adapters and SelectableItem.
 */
public class FrameResolution {
    /**
     * Stored as given, unchecked.
     */
    private final int width;
    private final int height;

    public FrameResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
