package com.lanvonor;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.serenegiant.widget.UVCCameraTextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraJobsTest {

    @Test
    public void startShowsPlaceholderDrawerAndDeviceDialog() {
        AppDriver app = new AppDriver();
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.txtNoSignle).getVisibility());
        assertEquals(6, ((android.widget.ExpandableListView) app.activity.findViewById(R.id.list_settings))
                .getExpandableListAdapter().getGroupCount());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(UsbCameras.PRODUCT_NAME, shadowOf(dialog).getItems()[0].toString());
    }

    @Test
    public void pickingTheCameraStartsThePreviewAndUnpluggingResetsIt() {
        AppDriver app = new AppDriver().connect();
        assertEquals(View.GONE, app.activity.findViewById(R.id.txtNoSignle).getVisibility());
        assertEquals(UsbCameras.PRODUCT_NAME, ShadowToast.getTextOfLatestToast());
        app.openDrawer();
        assertTrue(((DrawerLayout) app.activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertEquals(UsbCameras.PRODUCT_NAME, app.drawerRow(1, 0).getSettingLabel());
        assertEquals("640x480", app.drawerRow(1, 1).getSettingSummary());
        UVCCameraTextureView view = (UVCCameraTextureView) app.activity.findViewById(R.id.camera_view);
        assertEquals(640, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        UsbCameras.unplug(app.app, app.camera);
        app.idle(1500);
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.txtNoSignle).getVisibility());
        assertFalse(app.activity.isPreviewOn());
    }

    @Test
    public void captureSavesTheFrameAsJpeg() throws Exception {
        AppDriver app = new AppDriver().connect();
        app.click(R.id.imgCapture);
        File[] stills = AppDriver.files(Environment.DIRECTORY_DCIM, "RECTO");
        assertEquals(1, stills.length);
        try (FileInputStream in = new FileInputStream(stills[0])) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void recordButtonRecordsAnMp4() throws Exception {
        AppDriver app = new AppDriver().connect();
        app.click(R.id.capture_button);
        assertTrue(app.activity.isRecording());
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.imgRecordIndicator).getVisibility());
        app.idle(2000);
        app.click(R.id.capture_button);
        assertFalse(app.activity.isRecording());
        File[] videos = AppDriver.files(Environment.DIRECTORY_MOVIES, "RECTO");
        assertEquals(1, videos.length);
        app.waitFor(() -> {
            try {
                return AppDriver.probe(videos[0]).startsWith("640,480,");
            } catch (Exception e) {
                return false;
            }
        });
    }
}
