/*
 * Stand-in for the UVC camera library's BaseActivity (served by no registry): posting to the UI
 * thread and to a worker thread, and the storage and audio permission checks.
 */
package com.serenegiant.common;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    private static final int REQUEST_PERMISSION = 0x12345;
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    private Handler mWorkerHandler;

    /**
     * Runs the task at once when called on the UI thread without delay, else posts it there.
     */
    public final void runOnUiThread(final Runnable task, final long delayMs) {
        if (delayMs > 0 || Thread.currentThread() != mUIHandler.getLooper().getThread()) {
            mUIHandler.postDelayed(task, delayMs);
        } else {
            task.run();
        }
    }

    protected final synchronized void queueEvent(final Runnable task, final long delayMs) {
        if (mWorkerHandler == null) {
            final HandlerThread thread = new HandlerThread(getClass().getSimpleName());
            thread.start();
            mWorkerHandler = new Handler(thread.getLooper());
        }
        mWorkerHandler.postDelayed(task, delayMs);
    }

    @Override
    protected void onDestroy() {
        synchronized (this) {
            if (mWorkerHandler != null) {
                mWorkerHandler.getLooper().quitSafely();
                mWorkerHandler = null;
            }
        }
        super.onDestroy();
    }

    protected boolean checkPermissionWriteExternalStorage() {
        return checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected boolean checkPermissionAudio() {
        return checkPermission(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * True when granted; otherwise asks the user for it and returns false.
     */
    private boolean checkPermission(final String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        return false;
    }
}
