/*
 * Time-lapse recording is checked end to end through AppDriver. The Time Lapse switch is group 2,
 * child 1 of the settings drawer, its speed row is child 2, and the capture button starts and
 * stops a recording. recordAndConvert takes over Android's service lifecycle: it creates one
 * FFmpegConverterService, registers that instance's binder for bindService, then takes the intent
 * the app starts and delivers it by hand, so the conversion runs on the actual recording. Lengths
 * come from ffprobe through AppDriver.probe, notifications from the shadow NotificationManager,
 * and output files from the public Movies folder.
 */
package com.lanvonor;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanvonor.presentation.views.activity.MainActivity;
import com.lanvonor.presentation.views.fragment.GalleryFragment;
import com.lanvonor.services.FFmpegConverterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeLapseTest {

    @Test
    public void fourTimesLapseSpeedsUpTheRecordingAndItsNotificationOpensTheLapseGallery() throws Exception {
        AppDriver app = new AppDriver().connect();
        // Turning the switch on makes the speed row appear with 2x as its starting speed.
        app.drawerClick(2, 1);
        assertEquals("2x", app.drawerRow(2, 2).getSettingSummary());
        pickSpeed(app, R.id.rb_time_lapse_4x);

        File source = recordAndConvert(app);
        // Measured now, since a successful conversion deletes the recording, as checked below.
        double recorded = duration(source);
        Notification done = finishedNotification(app);
        assertEquals("Video processing completed", shadowOf(done).getContentTitle());
        File[] lapses = AppDriver.files(Environment.DIRECTORY_MOVIES, "RECTO_Lapse_Videos");
        // A two-second recording of about 2.0 s must give a 4x clip of about 0.5 s.
        assertEquals(1, lapses.length);
        // ffmpeg keeps the input's 10 fps, so the sped-up clip runs a few frames (< 0.3 s) longer.
        assertEquals(recorded / 4, duration(lapses[0]), 0.3);
        assertFalse(source.exists());

        // This is the intent wrapped in the notification's PendingIntent; newIntent hands it to
        // the running activity's onNewIntent, as a tap would.
        Intent tap = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("isFromFFmpegNotfn", false));
        app.controller.newIntent(tap);
        app.idle(500);
        Fragment shown = app.activity.getSupportFragmentManager().findFragmentById(R.id.menu_fragment_container);
        assertTrue(shown instanceof GalleryFragment);
        // Index 2, the gallery's third page, is where the lapse videos are expected.
        assertEquals(2, ((ViewPager) shown.getView().findViewById(R.id.viewpager_gallery)).getCurrentItem());
    }

    @Test
    public void aFailedConversionKeepsTheRecordingAndSaysSo() throws Exception {
        // A file where the output folder goes: ffmpeg can't write the time-lapse video.
        File blocker = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "RECTO_Lapse_Videos");
        // createNewFile throws when the parent folder is missing and returns false if the name
        // already exists, so the assert proves a fresh blocking file.
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        AppDriver app = new AppDriver().connect();
        app.drawerClick(2, 1);
        File source = recordAndConvert(app);
        assertEquals("Video processing failure", shadowOf(finishedNotification(app)).getContentTitle());
        // duration gives 0 for a missing or unreadable file, so a positive value means the
        // recording survived.
        assertTrue(duration(source) > 0);
    }

    @Test
    public void timeLapseToggleAddsAndRemovesTheSpeedRow() {
        AppDriver app = new AppDriver();
        ExpandableListView list = (ExpandableListView) app.activity.findViewById(R.id.list_settings);
        app.drawerClick(2, 1);
        assertTrue(app.drawerRow(2, 1).isOn());
        // Only the speed row comes and goes: group 2 has three children with the switch on and two
        // with it off.
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(2));
        assertEquals("Time Lapse Speed", app.drawerRow(2, 2).getSettingLabel());

        app.drawerClick(2, 1);
        assertFalse(app.drawerRow(2, 1).isOn());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(2));
        assertEquals("Time Lapse", app.drawerRow(2, 1).getSettingLabel());
    }

    @Test
    public void speedRowShowsTheChosenSpeedAlsoAfterTimeLapseIsTurnedOffAndOn() {
        AppDriver app = new AppDriver();
        app.drawerClick(2, 1);
        pickSpeed(app, R.id.rb_time_lapse_16x);
        assertEquals("16x", app.drawerRow(2, 2).getSettingSummary());
        assertFalse(AppDriver.latestDialog().isShowing());

        app.drawerClick(2, 1);
        app.drawerClick(2, 1);
        // Off, on again, then the speed dialog is reopened; its checked button must match the
        // row's summary.
        app.drawerClick(2, 2);
        assertEquals("the speed row shows the speed in use", checkedSpeed(AppDriver.latestDialog()),
                app.drawerRow(2, 2).getSettingSummary());
    }

    @Test
    public void recordingWithTimeLapseTurnedOffStartsNoConversion() throws Exception {
        AppDriver app = new AppDriver().connect();
        // A conversion started by mistake then shows as a started service, not as a null binder.
        shadowOf(app.app).declareComponentUnbindable(new ComponentName(app.app, FFmpegConverterService.class));
        app.drawerClick(2, 1);
        app.drawerClick(2, 1);
        app.click(R.id.capture_button);
        app.idle(1000);
        app.click(R.id.capture_button);
        // Waits until the one recording exists and ffprobe reads a positive length, so the file is
        // finished.
        app.waitFor(() -> recordings().length == 1 && duration(recordings()[0]) > 0);
        // A further 1.5 s gives a wrongly started conversion time to show up before the check
        // below.
        app.idle(1500);
        assertNull(shadowOf(app.app).getNextStartedService());
        assertTrue(recordings()[0].exists());
    }

    private static void pickSpeed(AppDriver app, int speedButton) {
        app.drawerClick(2, 2);
        AppDriver.latestDialog().findViewById(speedButton).performClick();
        app.idle(100);
    }

    private static String checkedSpeed(Dialog speedDialog) {
        RadioGroup speeds = (RadioGroup) speedDialog.findViewById(R.id.rg_time_lapse_speeds);
        // With no button checked the id is -1, findViewById then gives null, and this line throws
        // NullPointerException.
        return ((RadioButton) speedDialog.findViewById(speeds.getCheckedRadioButtonId())).getText().toString();
    }

    /** Records two seconds and runs the conversion that this starts; returns the recording. */
    private static File recordAndConvert(AppDriver app) throws InterruptedException {
        // The host runs the service the activity starts and binds: one instance, its binder handed out.
        ServiceController<FFmpegConverterService> converter = Robolectric.buildService(FFmpegConverterService.class).create();
        // From here on, bindService for this component hands out this one instance's binder, so
        // the app binds to the same service that later runs the command.
        shadowOf(app.app).setComponentNameAndServiceForBindService(
                new ComponentName(app.app, FFmpegConverterService.class), converter.get().onBind(null));
        // A bound client may stop it before any conversion has started.
        converter.get().stopFfmpegCommand();
        app.click(R.id.capture_button);
        app.idle(2000);
        app.click(R.id.capture_button);
        // After the second click the app is expected to start the converter service; this waits
        // for that intent.
        app.waitFor(() -> shadowOf(app.app).peekNextStartedService() != null);
        // getNextStartedService removes the intent from the queue; startCommand(0, 1) runs
        // onStartCommand with it on this same instance.
        converter.withIntent(shadowOf(app.app).getNextStartedService()).startCommand(0, 1);
        return recordings()[0];
    }

    /** The conversion's notification once it is no longer ongoing. */
    private static Notification finishedNotification(AppDriver app) throws InterruptedException {
        NotificationManager notifications = (NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification counts as final once FLAG_ONGOING_EVENT is cleared; only the first posted
        // one is looked at.
        app.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty()
                && (shadowOf(notifications).getAllNotifications().get(0).flags & Notification.FLAG_ONGOING_EVENT) == 0);
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    private static File[] recordings() {
        return AppDriver.files(Environment.DIRECTORY_MOVIES, "RECTO");
    }

    /** The video's length in seconds, or 0 while ffprobe can't read it yet. */
    private static double duration(File video) {
        try {
            // The third comma-separated field of the probe output is read as seconds; a shorter
            // line or a field that is not a number lands in the catch.
            return Double.parseDouble(AppDriver.probe(video).split(",")[2]);
        } catch (Exception e) {
            return 0;
        }
    }
}
