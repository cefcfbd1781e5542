/*
 * Stand-in for the USB video camera itself (a device): the frame sizes it reports, its
 * brightness control and the frames it makes, a moving colour pattern that follows the brightness.
 */
package com.serenegiant.usb;

import java.util.ArrayList;

public class UVCCamera {

    /** Brightness control of the processing unit, 0..100. */
    public static final int PU_BRIGHTNESS = 0x80000001;
    private static int[][] sSizes = {{1280, 720}, {640, 480}, {320, 240}};

    private final int[][] mSizes = sSizes;
    private int mBrightness = 50;

    /**
     * The {width, height} pairs that cameras opened from now on report.
     */
    public static void setSupportedSizes(final int[][] sizes) {
        sSizes = sizes;
    }

    public ArrayList<FrameResolution> getSupportedSizeList() {
        final ArrayList<FrameResolution> sizes = new ArrayList<>();
        for (final int[] size : mSizes) {
            sizes.add(new FrameResolution(size[0], size[1]));
        }
        return sizes;
    }

    public int getValue(final int flag) {
        return flag == PU_BRIGHTNESS ? mBrightness : 0;
    }

    public void setValue(final int flag, final int value) {
        if (flag == PU_BRIGHTNESS) {
            mBrightness = Math.max(0, Math.min(100, value));
        }
    }

    /**
     * ARGB pixels of frame number n at width x height: bands that move with n, scaled by the
     * brightness (0 gives black).
     */
    public int[] frame(final int n, final int width, final int height) {
        final int[] pixels = new int[width * height];
        final int level = mBrightness * 255 / 100;
        for (int y = 0; y < height; y++) {
            final int green = y * 255 / height * level / 255;
            for (int x = 0; x < width; x++) {
                final int red = ((x * 256 / width + n * 8) & 0xff) * level / 255;
                final int blue = (((x + y) / 8 + n * 4) & 0xff) * level / 255;
                pixels[y * width + x] = 0xff000000 | red << 16 | green << 8 | blue;
            }
        }
        return pixels;
    }
}
