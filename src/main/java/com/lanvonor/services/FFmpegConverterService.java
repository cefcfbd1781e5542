/*
 * Runs time-lapse conversion as an Android service. onStartCommand reads the input path and speed
 * from the start intent's extras. When the path is non-empty, it hands them to a new background
 * thread. That thread builds an FFmpegController with this service as its completion listener and
 * starts the conversion, and the completion callback stops the service. Bound clients reach the
 * instance through ServiceBinder and can call stopFfmpegCommand, which reads the controller field
 * that the worker thread writes.
 */
package com.lanvonor.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.lanvonor.interfaces.OnFfmpegCompleteListener;
import com.lanvonor.presentation.controllers.FFmpegController;

import util.Constants;

public class FFmpegConverterService extends Service implements OnFfmpegCompleteListener {
    private static final String TAG = FFmpegConverterService.class.getSimpleName();
    /**
     * Written on the worker thread and read by stopFfmpegCommand on a caller's thread, hence
     * volatile. It is null until the first conversion begins and then holds the most recently
     * created controller.
     */
    private volatile FFmpegController mFFmpegController;
    private IBinder mIBinder = new ServiceBinder();

    private void startVideoProcessing(final String inputVideoPath, final String timeLapseSpeed) {
        // Conversion runs off the main thread, where onStartCommand is called, so the service's
        // callbacks stay responsive. Each start command that carries a path spawns its own thread.
        Thread timeLapseThread = new Thread(() -> generateTimeLapse(inputVideoPath, timeLapseSpeed));
        timeLapseThread.start();
    }

    void generateTimeLapse(final String inputVideoPath, String timeLapseSpeed) {
        mFFmpegController = new FFmpegController(getApplicationContext(), this);
        mFFmpegController.generateTimeLapseVideo(inputVideoPath, timeLapseSpeed);
    }

//    implements OnFfmpegCompleteListener interface methods -start
    @Override
    public void onVideoProcessingComplete() {
        stopSelf();
    }
//    implements OnFfmpegCompleteListener interface methods ends-----------------------------------------------------

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.v(TAG, "onBind");
        return mIBinder;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        Log.v(TAG, "onUnbind");
        return super.onUnbind(intent);
    }



    public class ServiceBinder extends Binder {
        public FFmpegConverterService getService() {
            return FFmpegConverterService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(TAG, "service-onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG, "service-onStartCommand");
        if (null != intent) {
            Bundle extras = intent.getExtras();
            if (null != extras) {
                if (extras.containsKey(Constants.FFMPEG_INPUT_PATH)) {
                    String inputVideoPath = extras.getString(Constants.FFMPEG_INPUT_PATH);
                    Log.v(TAG, "service-onStartCommand-inputVideoPath:" + inputVideoPath);

                    String timeLapseSpeed = extras.getString(Constants.FFMPEG_TIME_LAPSE_SPEED);

                    if (!TextUtils.isEmpty(inputVideoPath)) {
                        startVideoProcessing(inputVideoPath, timeLapseSpeed);
                    }
                }
            }
        } else {
            Log.v(TAG, "service-intent null");
        }
        // START_STICKY asks the system to recreate the service if its process is killed.
        // onStartCommand can then be called with a null intent, which the else branch only logs.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "service-onDestroy");
    }

    /**
     * Does nothing until a conversion has started; the controllers share one FFmpeg, so this stops
     * whichever command runs.
     */
    public void stopFfmpegCommand() {
        FFmpegController controller = mFFmpegController;
        if (controller != null) {
            controller.stopFfmpegCommand();
        }
    }
}
