/*
 * Stand-in for the UVC camera library's AbstractUVCCameraHandler (served by no registry). It
 * drives the stand-in camera on the main looper, where its commands and callbacks run: while previewing, frames reach the camera view
 * every FRAME_INTERVAL_MS; stills are saved as JPEG in DCIM/RECTO and recordings go to
 * Movies/RECTO through MediaMuxerWrapper.
 */
package com.serenegiant.usbcameracommon;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.serenegiant.encoder.MediaMuxerWrapper;
import com.serenegiant.usb.FrameResolution;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;
import com.serenegiant.widget.CameraViewInterface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class AbstractUVCCameraHandler extends Handler {

    private static final String TAG = AbstractUVCCameraHandler.class.getSimpleName();
    private static final int FRAME_INTERVAL_MS = 100;

    public interface CameraCallback {
        void onOpen();

        void onClose();

        void onStartPreview();

        void onStopPreview();

        void onStartRecording(String path);

        void onStopRecording(String path);

        void onError(Exception e);
    }

    private final CameraViewInterface mCameraView;
    private final Set<CameraCallback> mCallbacks = new CopyOnWriteArraySet<>();
    private volatile UVCCamera mUVCCamera;
    private volatile boolean mIsPreviewing;
    private volatile MediaMuxerWrapper mMuxer;
    private int mWidth, mHeight, mFrameNumber;
    private Bitmap mFrame;

    protected AbstractUVCCameraHandler(final CameraViewInterface cameraView, final int width, final int height) {
        // Commands, callbacks and frames all run on the main looper here; the library's handler
        // runs them on a camera thread of its own.
        super(Looper.getMainLooper());
        mCameraView = cameraView;
        mWidth = width;
        mHeight = height;
    }

    public void addCallback(final CameraCallback callback) {
        if (callback != null) {
            mCallbacks.add(callback);
        }
    }

    public boolean isOpened() {
        return mUVCCamera != null;
    }

    public boolean isPreviewing() {
        return mIsPreviewing;
    }

    public boolean isRecording() {
        return mMuxer != null;
    }

    public void open(final USBMonitor.UsbControlBlock ctrlBlock) {
        execute(() -> {
            if (mUVCCamera == null) {
                mUVCCamera = new UVCCamera();
                for (final CameraCallback callback : mCallbacks) {
                    callback.onOpen();
                }
            }
        });
    }

    public void close() {
        execute(this::handleClose);
    }

    public void release() {
        removeCallbacksAndMessages(null);
        handleClose();
    }

    public void startPreview() {
        execute(() -> {
            if (mUVCCamera != null && !mIsPreviewing) {
                mIsPreviewing = true;
                post(mFrameTask);
                for (final CameraCallback callback : mCallbacks) {
                    callback.onStartPreview();
                }
            }
        });
    }

    public void stopPreview() {
        execute(this::handleStopPreview);
    }

    /**
     * Frames after this have the new size.
     */
    public void resize(final int width, final int height, final Surface surface) {
        execute(() -> {
            mWidth = width;
            mHeight = height;
            mCameraView.setAspectRatio(width / (double) height);
        });
    }

    public List<FrameResolution> getSupportedSizeList() {
        final UVCCamera camera = mUVCCamera;
        return camera != null ? camera.getSupportedSizeList() : null;
    }

    public int getValue(final int flag) {
        final UVCCamera camera = mUVCCamera;
        return camera != null ? camera.getValue(flag) : 0;
    }

    public void setValue(final int flag, final int value) {
        final UVCCamera camera = mUVCCamera;
        if (camera != null) {
            camera.setValue(flag, value);
        }
    }

    /**
     * Saves the latest preview frame as a JPEG in DCIM/RECTO.
     */
    public void captureStill() {
        execute(() -> {
            if (mFrame == null) {
                return;
            }
            try (FileOutputStream out = new FileOutputStream(
                    MediaMuxerWrapper.getCaptureFile(Environment.DIRECTORY_DCIM, ".jpg"))) {
                mFrame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (final IOException e) {
                callOnError(e);
            }
        });
    }

    /**
     * Records the preview, scaled to width x height, until stopRecording.
     */
    public void startRecording(final int width, final int height) {
        execute(() -> {
            if (mUVCCamera == null || mMuxer != null) {
                return;
            }
            try {
                // 1000 / FRAME_INTERVAL_MS gives ffmpeg 10 frames per second, the pace of
                // mFrameTask, where the library records at the camera's own rate through the
                // device's encoder.
                mMuxer = new MediaMuxerWrapper(width, height, 1000 / FRAME_INTERVAL_MS);
                for (final CameraCallback callback : mCallbacks) {
                    callback.onStartRecording(mMuxer.getOutputPath());
                }
            } catch (final IOException e) {
                callOnError(e);
            }
        });
    }

    public void stopRecording() {
        execute(this::handleStopRecording);
    }

    /**
     * Commands run at once on the main looper's thread and are posted there from others.
     */
    private void execute(final Runnable command) {
        if (Looper.myLooper() == getLooper()) {
            command.run();
        } else {
            post(command);
        }
    }

    private void handleStopRecording() {
        final MediaMuxerWrapper muxer = mMuxer;
        if (muxer != null) {
            mMuxer = null;
            muxer.stop(() -> post(() -> {
                for (final CameraCallback callback : mCallbacks) {
                    callback.onStopRecording(muxer.getOutputPath());
                }
            }));
        }
    }

    private void handleStopPreview() {
        if (mIsPreviewing) {
            mIsPreviewing = false;
            removeCallbacks(mFrameTask);
            for (final CameraCallback callback : mCallbacks) {
                callback.onStopPreview();
            }
        }
    }

    private void handleClose() {
        handleStopRecording();
        handleStopPreview();
        if (mUVCCamera != null) {
            mUVCCamera = null;
            mFrame = null;
            for (final CameraCallback callback : mCallbacks) {
                callback.onClose();
            }
        }
    }

    private void callOnError(final Exception e) {
        Log.w(TAG, e);
        for (final CameraCallback callback : mCallbacks) {
            callback.onError(e);
        }
    }

    private final Runnable mFrameTask = new Runnable() {
        @Override
        public void run() {
            final UVCCamera camera = mUVCCamera;
            if (!mIsPreviewing || camera == null) {
                return;
            }
            mFrameNumber++;
            // Each frame is drawn as a Bitmap and pushed through showFrame; the library instead
            // streams the camera's frames onto the view's surface.
            mFrame = Bitmap.createBitmap(camera.frame(mFrameNumber, mWidth, mHeight), mWidth, mHeight, Bitmap.Config.ARGB_8888);
            mCameraView.showFrame(mFrame);
            final MediaMuxerWrapper muxer = mMuxer;
            if (muxer != null) {
                muxer.writeFrame(camera.frame(mFrameNumber, muxer.getWidth(), muxer.getHeight()));
            }
            postDelayed(this, FRAME_INTERVAL_MS);
        }
    };
}
