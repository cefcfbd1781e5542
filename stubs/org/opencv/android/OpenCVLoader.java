// Stand-in for OpenCV's Android loader: loads the desktop native library bundled in openpnp's OpenCV jar.
package org.opencv.android;

public class OpenCVLoader {

    private static boolean sLoaded;

    private OpenCVLoader() {
    }

    /**
     * Loads the native library for this machine; returns whether it is loaded.
     */
    public static synchronized boolean initDebug() {
        if (!sLoaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                sLoaded = true;
            } catch (Throwable t) {
                sLoaded = false;
            }
        }
        return sLoaded;
    }
}
