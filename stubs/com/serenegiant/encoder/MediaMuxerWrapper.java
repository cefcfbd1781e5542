/*
 * Stand-in for the UVC camera library's MediaMuxerWrapper (served by no registry). The device's
 * encoder and muxer are replaced by the machine's ffmpeg, which is fed the raw frames and writes
 * the .mp4.
 */
package com.serenegiant.encoder;

import android.os.Environment;
import android.util.Log;

import com.serenegiant.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaMuxerWrapper {

    private static final String TAG = MediaMuxerWrapper.class.getSimpleName();
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);

    private final int mWidth, mHeight;
    private final String mOutputPath;
    private final Process mProcess;
    private final OutputStream mInput;
    private final ExecutorService mWriter = Executors.newSingleThreadExecutor();

    /**
     * Starts encoding frames of width x height at frameRate into a new file in Movies/RECTO.
     */
    public MediaMuxerWrapper(final int width, final int height, final int frameRate) throws IOException {
        mWidth = width;
        mHeight = height;
        mOutputPath = getCaptureFile(Environment.DIRECTORY_MOVIES, ".mp4").getPath();
        // Unlike the library's device encoder, this needs ffmpeg on the machine's PATH; without it
        // start() throws IOException.
        mProcess = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error",
                "-f", "rawvideo", "-pix_fmt", "argb", "-s", width + "x" + height,
                "-r", String.valueOf(frameRate), "-i", "-", "-pix_fmt", "yuv420p", mOutputPath)
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.INHERIT)
                .start();
        mInput = mProcess.getOutputStream();
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    /**
     * Queues one frame of ARGB pixels, mWidth x mHeight.
     */
    public void writeFrame(final int[] pixels) {
        final ByteBuffer frame = ByteBuffer.allocate(pixels.length * 4);
        frame.asIntBuffer().put(pixels);
        mWriter.execute(() -> {
            try {
                mInput.write(frame.array());
            } catch (final IOException e) {
                Log.w(TAG, "writeFrame", e);
            }
        });
    }

    /**
     * Finishes the file after the queued frames and then runs onFinished on the writer thread.
     */
    public void stop(final Runnable onFinished) {
        mWriter.execute(() -> {
            try {
                mInput.close();
                mProcess.waitFor();
            } catch (final IOException | InterruptedException e) {
                Log.w(TAG, "stop", e);
            }
            onFinished.run();
        });
        mWriter.shutdown();
    }

    public static File getCaptureFile(final String type, final String ext) {
        final File dir = new File(Environment.getExternalStoragePublicDirectory(type), FileUtils.DIR_NAME);
        dir.mkdirs();
        return new File(dir, getDateTimeString() + ext);
    }

    public static String getDateTimeString() {
        synchronized (DATE_TIME_FORMAT) {
            return DATE_TIME_FORMAT.format(new Date());
        }
    }
}
