// Stand-in for the FFmpeg-for-Android library: runs the machine's ffmpeg.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs one ffmpeg command at a time on a background thread; every callback is posted to the
 * main looper, as the real library delivers them on the UI thread.
 */
public class FFmpeg {

    private static final String BINARY = "ffmpeg";
    private static final File DEV_NULL = new File("/dev/null");

    private static FFmpeg sInstance;

    private boolean mRunning;
    private boolean mKilled;
    private Process mProcess;

    private FFmpeg() {
    }

    /**
     * Ignores the context, which the library keeps to find its own binary.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FFmpeg();
        }
        return sInstance;
    }

    /**
     * Checks that `ffmpeg -version` exits 0: onStart, then onSuccess or onFailure, then onFinish.
     */
    public void loadBinary(final LoadBinaryResponseHandler handler)
            throws FFmpegNotSupportedException {
        // Never throws FFmpegNotSupportedException, unlike the library, which throws it when the
        // device's CPU is not supported.
        post(handler::onStart);
        new Thread(() -> {
            final boolean loaded = versionExitsZero();
            post(() -> {
                if (loaded) {
                    handler.onSuccess();
                } else {
                    handler.onFailure();
                }
                handler.onFinish();
            });
        }, "ffmpeg-load").start();
    }

    /**
     * Runs ffmpeg with cmd: onStart, onProgress for each output line, then onSuccess or onFailure
     * with the whole output by exit status, then onFinish.
     */
    public void execute(String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        synchronized (this) {
            if (mRunning) {
                throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
            }
            mRunning = true;
            mKilled = false;
        }
        // An empty cmd runs bare ffmpeg and ends in onFailure, while the library throws
        // IllegalArgumentException for it.
        final List<String> command = new ArrayList<>();
        command.add(BINARY);
        command.addAll(Arrays.asList(cmd));
        post(handler::onStart);
        new Thread(() -> run(command, handler), "ffmpeg-execute").start();
    }

    public synchronized boolean isFFmpegCommandRunning() {
        return mRunning;
    }

    public synchronized void killRunningProcesses() {
        if (mRunning) {
            mKilled = true;
        }
        if (mProcess != null) {
            mProcess.destroy();
        }
    }

    private void run(List<String> command, final ExecuteBinaryResponseHandler handler) {
        final StringBuilder output = new StringBuilder();
        Process process = null;
        try {
            synchronized (this) {
                if (mKilled) {
                    throw new IOException("FFmpeg command was killed before it started");
                }
                process = new ProcessBuilder(command)
                        .redirectInput(ProcessBuilder.Redirect.from(DEV_NULL))
                        .redirectErrorStream(true)
                        .start();
                mProcess = process;
            }
            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    final String progress = line;
                    appendLine(output, line);
                    post(() -> handler.onProgress(progress));
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // Also reached when the process is destroyed while its output is being read.
            appendLine(output, String.valueOf(e.getMessage()));
        }
        final boolean success = process != null && waitFor(process) == 0;
        synchronized (this) {
            mProcess = null;
            mRunning = false;
        }
        final String result = output.toString();
        post(() -> {
            if (success) {
                handler.onSuccess(result);
            } else {
                handler.onFailure(result);
            }
            handler.onFinish();
        });
    }

    private static boolean versionExitsZero() {
        try {
            Process process = new ProcessBuilder(BINARY, "-version")
                    .redirectInput(ProcessBuilder.Redirect.from(DEV_NULL))
                    .redirectOutput(ProcessBuilder.Redirect.to(DEV_NULL))
                    .redirectErrorStream(true)
                    .start();
            return waitFor(process) == 0;
        } catch (IOException e) {
            return false;
        }
    }

    private static int waitFor(Process process) {
        try {
            return process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    private static void appendLine(StringBuilder output, String line) {
        if (output.length() > 0) {
            output.append('\n');
        }
        output.append(line);
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
