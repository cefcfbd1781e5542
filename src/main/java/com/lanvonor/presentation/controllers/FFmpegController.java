/*
 * Runs an FFmpeg command that speeds up a recorded video into a time-lapse copy and reports the
 * run in a status-bar notification. The constructor loads the FFmpeg binary.
 * generateTimeLapseVideo builds the command and hands it to execFFmpegBinary, and the execute
 * callbacks drive the notification. onStart posts an indeterminate progress notification, and
 * onSuccess or onFailure rewrites that same notification and tells the listener. mBuilder and
 * mNotfnId are shared between the start and stop steps, so a stop relies on the builder made by
 * the preceding start.
 */
package com.lanvonor.presentation.controllers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.serenegiant.encoder.MediaMuxerWrapper;
import com.lanvonor.R;
import com.lanvonor.interfaces.OnFfmpegCompleteListener;
import com.lanvonor.presentation.views.activity.MainActivity;

import java.io.File;
import java.util.Arrays;

import util.Constants;
import util.Util;

public class FFmpegController {

    private static final String TAG = FFmpegController.class.getSimpleName();
    private FFmpeg ffmpeg;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    private OnFfmpegCompleteListener mFfmpegCompleteListener;
    private Context mContext;
    /**
     * Starts at -1, so the first run posts notification id 0. Each run takes the next id, so
     * notifications from earlier runs are left in place rather than replaced.
     */
    private int mNotfnId = -1;

    public FFmpegController(Context context, OnFfmpegCompleteListener ffmpegCompleteListener) {
        this.mContext = context;
        this.mFfmpegCompleteListener = ffmpegCompleteListener;
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The load is requested here, before any command can run; a failed load is only logged.
        loadFFMpegBinary();
    }

    private void loadFFMpegBinary() {
        ffmpeg = FFmpeg.getInstance(mContext);

        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    Log.e(TAG, "Failed to open ffMpeg");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
            Log.e(TAG, "Failed to open ffMpeg " + e.getMessage());
        }
    }

    private void startNotificationProgress() {
        mNotfnId++;
        mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setContentTitle("Video processing")
                .setContentText("Video processing in progress")
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher);
        // A max and progress of 0 with the indeterminate flag shows a spinning bar, since
        // onProgress only logs FFmpeg output and never turns it into a percentage.
        mBuilder.setProgress(0, 0, true);
        mNotifyManager.notify(mNotfnId, mBuilder.build());
    }

    private void stopFfmpegService(){
        stopFfmpegCommand();
        // The listener is told on both success and failure, after any still-running FFmpeg process
        // has been killed.
        mFfmpegCompleteListener.onVideoProcessingComplete();
    }

    private void stopNotificationProgress(boolean isSuccess) {
        // Clearing the indeterminate flag with a max of 0 removes the bar. Auto-cancel and
        // not-ongoing let the user dismiss the finished notification.
        mBuilder.setProgress(0, 0, false);
        mBuilder.setAutoCancel(true);
        mBuilder.setOngoing(false);

        if (isSuccess) {
            mBuilder.setContentTitle("Video processing completed");
            mBuilder.setContentText("Tap to watch video.");

            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra(Constants.IS_FROM_FFMPEG_NOTFN, true);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across runs and
            // refreshes its extras, so each success notification opens MainActivity with the
            // FFmpeg flag set.
            PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent,  PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pIntent);
        } else {
            mBuilder.setContentTitle("Video processing failure");
            mBuilder.setContentText("Video processing failed.");
        }

        // Reuses mNotfnId, so this replaces the progress notification posted in
        // startNotificationProgress instead of adding a second one.
        mNotifyManager.notify(mNotfnId, mBuilder.build());
    }

    /**
     * command is the full FFmpeg argument list with the output path last. inputVideoPath is
     * deleted only in onSuccess.
     */
    public void execFFmpegBinary(final String[] command, final String inputVideoPath) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    Log.v(TAG, "execFFmpegBinary-onFailure" + s);
                    // The input is kept on failure, so the source recording is not lost.
                    stopNotificationProgress(false);
                    stopFfmpegService();
                }

                @Override
                public void onSuccess(String s) {
                    Log.v(TAG, "execFFmpegBinary-onSuccess " + command[command.length - 1]);
                    stopFfmpegService();
                    stopNotificationProgress(true);
                    // The input is deleted only after FFmpeg reports success, so a failed run
                    // leaves the recording in place.
                    Util.deleteFile(inputVideoPath);
                }

                @Override
                public void onProgress(String s) {
                    Log.v(TAG, " execFFmpegBinary-Process " + s);
                }

                @Override
                public void onStart() {
                    Log.v(TAG, "execFFmpegBinary-Execution Started");
                    startNotificationProgress();
                }

                @Override
                public void onFinish() {
                    Log.v(TAG, "execFFmpegBinary-finished");
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // When another command is already running, this run is dropped: no notification is
            // shown and the listener is not called.
            Log.e(TAG, "execFFmpegBinary-AlreadyRunning" + e);
            e.printStackTrace();
        }

    }

    public void generateTimeLapseVideo(String inputVideoPath, String timeLapseSpeed) {
        // When the directory is not writable the output path stays empty and FFmpeg gets an empty
        // output argument, fails, and the failure keeps the input.
        String fastVideoOutputPath = "";
        final File videoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), Constants.LAPSE_VIDEOS_DIR);
        Log.d(TAG, "path=" + videoDir.toString());
        videoDir.mkdirs();
        if (videoDir.canWrite()) {
            // The file name comes from the current date and time, so each run writes a new .mp4
            // file.
            final File videoFile = new File(videoDir, MediaMuxerWrapper.getDateTimeString() + ".mp4");
            fastVideoOutputPath = videoFile.getPath();
            Log.v(TAG, "fastVideoOutputPath:" + fastVideoOutputPath);
        }

        // Drops the last character of timeLapseSpeed and uses the rest as the speed factor, e.g.
        // "8x" gives setpts=(1/8)*PTS, eight times faster.
        String setPts = "setpts=(1/" + timeLapseSpeed.substring(0, timeLapseSpeed.length() - 1) + ")*PTS";
        Log.v(TAG, "command-setPts:" + setPts);

        // -an drops the audio track, and the output path goes last, where onSuccess reads it for
        // logging. An empty timeLapseSpeed makes the substring above throw before any command is
        // built.
        String[] command = new String[]{"-i", inputVideoPath, "-vf", setPts, "-an", fastVideoOutputPath};
        Log.v(TAG, "command" + Arrays.toString(command));
        execFFmpegBinary(command, inputVideoPath);
    }

    public void stopFfmpegCommand() {
        Log.v(TAG, "isFFmpegCommandRunning:" + ffmpeg.isFFmpegCommandRunning());
        // Kills only while a command is running, so calling this after a run has ended does
        // nothing.
        if (ffmpeg.isFFmpegCommandRunning()) {
            ffmpeg.killRunningProcesses();
        }
    }

}
