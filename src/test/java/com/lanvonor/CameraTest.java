/*
 * Robolectric tests that drive MainActivity through AppDriver. Each test builds a new driver,
 * which plugs in a camera and starts the activity, and most tests then connect through the device
 * dialog. The tests act through clicks, drawer rows and lifecycle calls, and check views, the
 * files written under DCIM/RECTO and Movies/RECTO, and the activity's getters. One test changes
 * the static supported-size list of UVCCamera and restores it in finally. Histogram tests end the
 * activity so its timer stops.
 */
package com.lanvonor;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.serenegiant.usb.FrameResolution;
import com.serenegiant.usb.UVCCamera;
import com.serenegiant.widget.UVCCameraTextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode makes bitmaps hold real pixels, which the frame and histogram checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

    @Test
    public void startShowsPlaceholderDrawerAndDeviceDialog() {
        // There is no connect here, so no preview runs: the placeholder is visible, the drawer has
        // its six groups, and the dialog lists the plugged device first.
        AppDriver app = new AppDriver();
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.txtNoSignle).getVisibility());
        assertEquals(6, ((ExpandableListView) app.activity.findViewById(R.id.list_settings))
                .getExpandableListAdapter().getGroupCount());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(UsbCameras.PRODUCT_NAME, shadowOf(dialog).getItems()[0].toString());
    }

    @Test
    public void pickingTheCameraStartsThePreviewAndUnpluggingResetsIt() {
        // connect picks dialog item 0 and then idles 500 ms so the preview starts.
        AppDriver app = new AppDriver().connect();
        assertEquals(View.GONE, app.activity.findViewById(R.id.txtNoSignle).getVisibility());
        assertTrue(app.activity.isPreviewOn());
        assertEquals(UsbCameras.PRODUCT_NAME, ShadowToast.getTextOfLatestToast());
        // The drawer rows are read only after the drawer opens, so that they reflect the connected
        // camera.
        app.openDrawer();
        assertTrue(((DrawerLayout) app.activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        // Group 1 row 0 names the device and row 1 gives the frame size; group 0 row 0 is the
        // preview switch.
        assertEquals(UsbCameras.PRODUCT_NAME, app.drawerRow(1, 0).getSettingLabel());
        assertTrue(app.drawerRow(0, 0).isOn());
        assertEquals("640x480", app.drawerRow(1, 1).getSettingSummary());
        UVCCameraTextureView view = (UVCCameraTextureView) app.activity.findViewById(R.id.camera_view);
        assertEquals(640, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        // The 1500 ms idle after unplugging lets the detach be handled before the placeholder and
        // the preview switch are checked.
        UsbCameras.unplug(app.app, app.camera);
        app.idle(1500);
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.txtNoSignle).getVisibility());
        assertFalse(app.drawerRow(0, 0).isOn());
        assertFalse(app.activity.isPreviewOn());
    }

    @Test
    public void captureButtonAndLongPressSaveTheFrameAsJpeg() throws Exception {
        AppDriver app = new AppDriver().connect();
        app.click(R.id.imgCapture);
        File[] stills = AppDriver.files(Environment.DIRECTORY_DCIM, "RECTO");
        assertEquals(1, stills.length);
        try (FileInputStream in = new FileInputStream(stills[0])) {
            // 0xFF 0xD8 is the JPEG start-of-image marker.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // The first still is deleted so that the count after the long press shows exactly one new
        // file.
        assertTrue(stills[0].delete());
        assertTrue(app.activity.findViewById(R.id.camera_view).performLongClick());
        assertEquals(1, AppDriver.files(Environment.DIRECTORY_DCIM, "RECTO").length);
    }

    @Test
    public void recordButtonRecordsAnMp4() throws Exception {
        AppDriver app = new AppDriver().connect();
        // capture_button toggles recording, and the red indicator shows while recording runs.
        app.click(R.id.capture_button);
        assertTrue(app.activity.isRecording());
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.imgRecordIndicator).getVisibility());
        app.idle(2000);
        app.click(R.id.capture_button);
        assertFalse(app.activity.isRecording());
        // The video is finished in the background. waitFor polls up to 300 times, which is 30 s of
        // looper time plus 15 s of real sleep, until one file exists and ffprobe's
        // "width,height,duration," output starts with 640,480.
        app.waitFor(() -> {
            try {
                File[] videos = AppDriver.files(Environment.DIRECTORY_MOVIES, "RECTO");
                return videos.length == 1 && AppDriver.probe(videos[0]).startsWith("640,480,");
            } catch (Exception e) {
                // A failed probe counts as not ready yet, so polling continues.
                return false;
            }
        });
    }

    @Test
    public void videoResolutionScreenResizesThePreview() {
        AppDriver app = new AppDriver().connect();
        // Group 1 row 1 opens the resolution screen, which hides the main content.
        app.drawerClick(1, 1);
        assertEquals(View.GONE, app.activity.findViewById(R.id.layout_content_main).getVisibility());
        RecyclerView list = (RecyclerView) app.activity.findViewById(R.id.lstFrameRes);
        // The sizes are listed in ascending order: position 1 is 640X480, the current size, and
        // position 2 is 1280X720. The list uses an upper-case X, while the drawer summary uses a
        // lower-case x.
        assertEquals(3, list.getAdapter().getItemCount());
        CheckedTextView selected = (CheckedTextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtRes);
        assertEquals("640X480", selected.getText().toString());
        assertTrue(selected.isChecked());

        // Clicking a tile goes back to the main content, updates the drawer summary and resizes
        // the preview frame.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.frmResTile).performClick();
        app.idle(500);
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.layout_content_main).getVisibility());
        assertEquals("1280x720", app.drawerRow(1, 1).getSettingSummary());
        assertEquals(1280, frame(app).getWidth());
    }

    @Test
    public void grabberBrightnessSliderDrivesTheCamera() {
        AppDriver app = new AppDriver().connect();
        // Red plus green at the centre of the 640x480 frame serves as a brightness measure.
        int before = Color.red(frame(app).getPixel(320, 240)) + Color.green(frame(app).getPixel(320, 240));
        // Group 1 row 2 opens a dialog whose slider starts at 50.
        app.drawerClick(1, 2);
        SeekBar slider = (SeekBar) AppDriver.latestDialog().findViewById(R.id.seek_bar_brightness);
        assertEquals(50, slider.getProgress());
        // The assertions that follow require the activity to take changes made through setProgress
        // in code, not only drags by the user.
        slider.setProgress(100);
        app.idle(200);
        assertEquals(100, app.activity.getGrabberBrightness());
        assertTrue(Color.red(frame(app).getPixel(320, 240)) + Color.green(frame(app).getPixel(320, 240)) > before);
    }

    @Test
    public void monitoringTogglesAndHistogram() throws Exception {
        AppDriver app = new AppDriver().connect();
        // Each of group 3's six rows is clicked once, and each must then be on.
        for (int child = 0; child < 6; child++) {
            app.drawerClick(3, child);
            assertTrue(app.drawerRow(3, child).isOn());
        }
        UVCCameraTextureView view = (UVCCameraTextureView) app.activity.findViewById(R.id.camera_view);
        assertTrue(app.activity.isGridVisible());
        // Row 2 (flip) is clicked after row 1 (zoom) and turns zoom off, as
        // zoomTurnsOffWhenFlipping also checks.
        assertFalse(view.shouldZoom());
        // A scaleX of -1 means the preview is mirrored horizontally.
        assertEquals(-1f, view.getScaleX(), 0f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, app.activity.getRequestedOrientation());
        assertTrue(app.activity.isCenterMarkerVisible());
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.relHisto).getVisibility());
        ImageView histogram = (ImageView) app.activity.findViewById(R.id.imgHisto);
        // The histogram is drawn asynchronously, so the test waits until the image is set.
        app.waitFor(() -> histogram.getDrawable() != null);
        Bitmap plot = ((BitmapDrawable) histogram.getDrawable()).getBitmap();
        assertEquals(640, plot.getWidth());
        // At brightness 50 no channel value reaches 128: bins 128 to 255, the plot's right half,
        // lie flat along its bottom, and only the left half rises.
        int[] pixels = new int[640 * 460];
        // Reads the top 460 rows of the 640-pixel-wide plot.
        plot.getPixels(pixels, 0, 640, 0, 0, 640, 460);
        int left = 0, right = 0;
        // Columns 0 to 319 count as left and columns 330 to 639 as right; columns 320 to 329 are
        // skipped as a margin. For example, index 641 is column 1, which counts as left.
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] != 0 && i % 640 < 320) {
                left++;
            } else if (pixels[i] != 0 && i % 640 >= 330) {
                right++;
            }
        }
        assertTrue(left > 0);
        assertEquals(0, right);
        // Ends the histogram timer, so that it draws nothing while later tests run.
        app.controller.pause().stop().destroy();
    }

    @Test
    public void destroyingTheActivityReleasesTheDeviceWatchAndTheHistogramTimer() throws Exception {
        AppDriver app = new AppDriver().connect();
        app.drawerClick(3, 5);
        ImageView histogram = (ImageView) app.activity.findViewById(R.id.imgHisto);
        app.waitFor(() -> histogram.getDrawable() != null);
        app.controller.pause().stop().destroy();
        // The real sleep lets a histogram tick already running on another thread finish before the
        // last plot is recorded.
        Thread.sleep(300);
        app.idle(100);
        Object lastPlot = histogram.getDrawable();
        UsbCameras.unplug(app.app, app.camera);
        // Sleeping and idling give the device watch and the timer time to act if either is still
        // active after destroy.
        Thread.sleep(2500);
        app.idle(1500);
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.txtNoSignle).getVisibility());
        // The same drawable object proves that no plot was set after destroy.
        assertSame("the histogram is still redrawn", lastPlot, histogram.getDrawable());
    }

    @Test
    public void leavingWhileRecordingStopsItAndTheNextRecordingCountsFromZero() {
        AppDriver app = new AppDriver().connect();
        app.click(R.id.capture_button);
        app.idle(3000);
        // Pausing and stopping while recording must end the recording and reset the counter text.
        app.controller.pause().stop();
        assertFalse(app.activity.isRecording());
        assertEquals("00:00:00", timer(app));
        // Time passes while the activity is stopped; the next recording must not count it.
        app.idle(3000);
        // After restarting, the device dialog appears again, so the test connects again.
        app.controller.restart().resume();
        app.connect();
        app.click(R.id.capture_button);
        assertTrue(app.activity.isRecording());
        app.idle(1000);
        // About 1.1 s of looper time (100 ms after the click plus 1000 ms) has run; a counter that
        // kept the first recording's 3 s would show a larger value.
        assertEquals("00:00:02", timer(app));
        // Stops the second recording so the test does not leave one running.
        app.click(R.id.capture_button);
    }

    @Test
    public void zoomTurnsOffWhenFlipping() {
        AppDriver app = new AppDriver().connect();
        UVCCameraTextureView view = (UVCCameraTextureView) app.activity.findViewById(R.id.camera_view);
        app.drawerClick(3, 1);
        assertTrue(view.shouldZoom());
        assertEquals("Pinch to zoom", ShadowToast.getTextOfLatestToast());
        app.drawerClick(3, 2);
        assertFalse(view.shouldZoom());
        assertTrue(app.activity.isViewFlipped());
    }

    @Test
    public void previewRowReconnectsThroughTheDeviceDialog() {
        AppDriver app = new AppDriver().connect();
        AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        app.drawerClick(0, 0);
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.txtNoSignle).getVisibility());
        AlertDialog second = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        app.connect();
        assertEquals(View.GONE, app.activity.findViewById(R.id.txtNoSignle).getVisibility());
    }

    @Test
    public void expandingOneGroupCollapsesTheOthers() {
        AppDriver app = new AppDriver();
        ExpandableListView list = (ExpandableListView) app.activity.findViewById(R.id.list_settings);
        list.expandGroup(1);
        list.expandGroup(3);
        // Expanding group 3 collapsed group 1.
        assertFalse(list.isGroupExpanded(1));
        assertTrue(list.isGroupExpanded(3));
    }

    @Test
    public void openPicksVgaElseTheSmallestSize() {
        // The list has no 640x480 size, so the preview must open at the smallest size, 320x240.
        UVCCamera.setSupportedSizes(new int[][]{{1920, 1080}, {800, 600}, {320, 240}});
        try {
            AppDriver app = new AppDriver().connect();
            assertEquals(320, frame(app).getWidth());
            List<FrameResolution> sizes = app.activity.getGrabberRes();
            assertEquals(Arrays.asList(320, 800, 1920), Arrays.asList(sizes.get(0).getWidth(), sizes.get(1).getWidth(), sizes.get(2).getWidth()));
            // The recording size stays 640x480 even though the camera does not list it.
            assertEquals(640, app.activity.getSelectedRecRes().getWidth());
            assertEquals(480, app.activity.getSelectedRecRes().getHeight());
        } finally {
            // setSupportedSizes is static on UVCCamera, so the three-size list that the other
            // tests expect is restored even when an assertion fails.
            UVCCamera.setSupportedSizes(new int[][]{{1280, 720}, {640, 480}, {320, 240}});
        }
    }

    @Test
    public void recordingCounterCountsSecondsMinutesHoursAndResets() {
        AppDriver app = new AppDriver();
        // The counter is started directly, with no camera connected.
        app.activity.startCounter();
        // 3,660,000 ms is 3,660 s of looper time, which moves the hour, minute and second fields
        // all away from 00.
        app.idle(3660_000);
        assertEquals("01:01:01", timer(app));
        app.activity.stopCounter();
        // Stopping resets the text to 00:00:00 and hides the record indicator.
        assertEquals("00:00:00", timer(app));
        assertEquals(View.GONE, app.activity.findViewById(R.id.imgRecordIndicator).getVisibility());
    }

    private static Bitmap frame(AppDriver app) {
        return ((BitmapDrawable) ((ImageView) app.activity.findViewById(R.id.camera_view)).getDrawable()).getBitmap();
    }

    private static String timer(AppDriver app) {
        // The leading "" makes + a string concatenation; adding the CharSequence values from
        // getText directly would not compile.
        return "" + ((TextView) app.activity.findViewById(R.id.txtHrTimer)).getText()
                + ((TextView) app.activity.findViewById(R.id.txtMinTimer)).getText()
                + ((TextView) app.activity.findViewById(R.id.txtSecTimer)).getText();
    }
}
