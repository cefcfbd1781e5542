package com.lanvonor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.hardware.usb.UsbDevice;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.lanvonor.data.SettingsData;
import com.lanvonor.presentation.views.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives MainActivity as the program joins it: a stand-in camera plugged in, permissions granted,
 * the launcher's activity started, clicks on its views and on the drawer's rows.
 */
public final class AppDriver {

    public final Application app = RuntimeEnvironment.getApplication();
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final UsbDevice camera;

    public AppDriver() {
        // Granted before setup(), so the activity already holds these permissions when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Plugged in before the activity is built, so the device is there at start.
        camera = UsbCameras.plugIn(app, 2, true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the main-looper tasks that are already due.
        idle(0);
    }

    /** Picks the first device in the camera dialog and lets the preview run for a moment. */
    public AppDriver connect() {
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        idle(500);
        return this;
    }

    public void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public void click(int id) {
        activity.findViewById(id).performClick();
        idle(100);
    }

    /** Clicks a drawer row as a finger would: its group is expanded first. */
    public void drawerClick(int group, int child) {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list_settings);
        // A child of a collapsed group has no flat position, so its group is expanded first.
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // The child index is passed as the id, which matches getChildId in the settings adapter.
        list.performItemClick(null, flat, child);
        idle(600);
    }

    /** Opens the drawer with the toolbar's navigation button; it refreshes its rows when open. */
    public void openDrawer() {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Clicks every ImageButton in the toolbar, not only the first.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The drawer slides while frames are drawn, which Robolectric doesn't do by itself.
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms, about one second of drawing.
        for (int frame = 0; frame < 60; frame++) {
            idle(16);
            screen.draw(canvas);
        }
    }

    public SettingsData drawerRow(int group, int child) {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list_settings);
        return (SettingsData) list.getExpandableListAdapter().getChild(group, child);
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static File[] files(String type, String folder) {
        File[] files = new File(Environment.getExternalStoragePublicDirectory(type), folder).listFiles();
        // listFiles gives null for a missing folder, so callers always get an array.
        return files == null ? new File[0] : files;
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 100 ms idle plus a 50 ms sleep. The sleep lets background threads
        // move on between checks.
        for (int i = 0; i < 300; i++) {
            idle(100);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** "width,height,duration" of a video's first stream, or "" when ffprobe can't read it. */
    public static String probe(File video) throws Exception {
        // stderr is merged so error output can't fill an unread pipe; on a non-zero exit that text
        // is dropped.
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "stream=width,height:format=duration", "-of", "csv=p=0:s=,", video.getPath())
                .redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Each line ends in a comma. Lines "640,480" and "2.000000" give
                // "640,480,2.000000,".
                out.append(line).append(',');
            }
        }
        return process.waitFor() == 0 ? out.toString() : "";
    }
}
