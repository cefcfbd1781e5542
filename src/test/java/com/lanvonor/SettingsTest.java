/*
 * Robolectric tests for the settings reached from the drawer and from the on-screen settings
 * panel: screen brightness with and without the write-settings grant, the recording and grabber
 * resolution lists, grabber brightness, the options panel buttons, and the update check run at
 * launch from Firebase Remote Config defaults. Panel lists are driven by expanding a group and
 * clicking the child's flat position. Resolution dialogs are read by laying out their RecyclerView
 * and collecting each row's text, with a star after the checked one. Launch dialogs are found by
 * comparing the newest dialog before and after a fresh launch.
 */
package com.lanvonor;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanvonor.data.SettingsData;
import com.lanvonor.presentation.views.fragment.OptionsFragment;
import com.serenegiant.widget.UVCCameraTextureView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    private static final String STORE_URL = "market://details?id=com.lanvonor";

    /**
     * Empties the remote defaults after each test, so values set by dialogAtLaunch don't carry
     * into the next test.
     */
    @After
    public void clearRemoteConfig() {
        FirebaseRemoteConfig.getInstance().setDefaults(new HashMap<String, Object>());
    }

    @Test
    public void brightnessSliderWritesSystemAndWindowBrightness() {
        AppDriver app = new AppDriver().connect();
        grantWriteSettings(app, true);
        // Sets the system brightness to 77 first, so the slider's starting position can be checked
        // against it.
        Settings.System.putInt(app.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 77);
        app.drawerClick(0, 1);
        SeekBar slider = (SeekBar) AppDriver.latestDialog().findViewById(R.id.seek_bar_brightness);
        assertEquals(77, slider.getProgress());
        // 204 out of 255 is 0.8. The raw value goes to the system setting, and the fraction goes
        // to the window.
        slider.setProgress(204);
        assertEquals(204, Settings.System.getInt(app.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(0.8f, app.activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void brightnessWithoutGrantSetsOnlyTheWindowAndLeadsToTheWriteSettingsScreen() {
        AppDriver app = new AppDriver().connect();
        grantWriteSettings(app, false);
        Settings.System.putInt(app.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 77);
        app.drawerClick(0, 1);
        ((SeekBar) AppDriver.latestDialog().findViewById(R.id.seek_bar_brightness)).setProgress(204);
        assertEquals(0.8f, app.activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // Opens the brightness dialog again, this time from the settings panel.
        panelClick(app, openPanel(app), 0, 1);
        ((SeekBar) AppDriver.latestDialog().findViewById(R.id.seek_bar_brightness)).setProgress(51);
        assertEquals(0.2f, app.activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(77, Settings.System.getInt(app.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        // findShown searches every shown dialog, not only the newest, for the permission prompt.
        // Its positive button must open the write-settings screen with this package's URI.
        AlertDialog ask = (AlertDialog) findShown("Allow system settings");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle(100);
        Intent started = shadowOf(app.app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started.getAction());
        assertEquals("package:com.lanvonor", started.getDataString());
    }

    @Test
    public void recordingPresetSetsTheRowAndTheNextRecordingSize() throws Exception {
        AppDriver app = new AppDriver().connect();
        // drawerClick(2, 0) shows the recording resolutions as a screen in the menu container, and
        // the list must have six rows.
        app.drawerClick(2, 0);
        RecyclerView list = (RecyclerView) app.activity.findViewById(R.id.menu_fragment_container)
                .findViewById(R.id.lstFrameRes);
        assertEquals(6, rows(list).size());
        pick(app, list, "320X240");
        // The summary writes the size with a lower-case x, while the list row uses an upper-case
        // X. Picking a row also returns to the main layout.
        assertEquals("320x240", app.drawerRow(2, 0).getSettingSummary());
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.layout_content_main).getVisibility());

        // Records for 2000 ms, then waits until the single file's probe output starts with the
        // picked width and height.
        app.click(R.id.capture_button);
        app.idle(2000);
        app.click(R.id.capture_button);
        app.waitFor(() -> {
            File[] videos = AppDriver.files(Environment.DIRECTORY_MOVIES, "RECTO");
            return videos.length == 1 && probe(videos[0]).startsWith("320,240,");
        });
    }

    @Test
    public void settingsPanelShowsBothResolutionsAndSetsGrabberSizeAndBrightness() {
        AppDriver app = new AppDriver().connect();
        ExpandableListView panel = openPanel(app);
        // Panel entry (1, 1) opens the grabber resolution dialog. Picking 1280X720 makes
        // camera_view draw frames of that width and updates the drawer's matching row.
        panelClick(app, panel, 1, 1);
        pick(app, dialogList(), "1280X720");
        UVCCameraTextureView view = (UVCCameraTextureView) app.activity.findViewById(R.id.camera_view);
        assertEquals(1280, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertEquals("1280x720", row(drawerList(app), 1, 1).getSettingSummary());

        // After this click on settings, openPanel opens the panel again, and the summaries must be
        // kept, including the untouched recording size 640x480.
        app.click(R.id.settings);
        panel = openPanel(app);
        assertEquals("1280x720", row(panel, 1, 1).getSettingSummary());
        assertEquals("640x480", row(panel, 2, 0).getSettingSummary());

        // Entry (1, 2) opens the grabber brightness slider, which starts at 50. Moving it to 80
        // must set the activity's grabber brightness to exactly 80.
        panelClick(app, panel, 1, 2);
        SeekBar slider = (SeekBar) AppDriver.latestDialog().findViewById(R.id.seek_bar_brightness);
        assertEquals(50, slider.getProgress());
        slider.setProgress(80);
        assertEquals(80, app.activity.getGrabberBrightness());
    }

    @Test
    public void optionsPanelStartsHiddenAndPanelButtonsSwapTheTools() {
        AppDriver app = new AppDriver();
        // The options fragment lives in the platform fragment manager. Its container starts
        // hidden, and so does the navigation bar.
        assertTrue(app.activity.getFragmentManager().findFragmentById(R.id.fragmentContainerOptions) instanceof OptionsFragment);
        assertVisibility(app, View.GONE, R.id.fragmentContainerOptions, R.id.video_navigation);
        assertVisibility(app, View.VISIBLE, R.id.video_tools);
        app.click(R.id.btn_open_navigation_options);
        assertVisibility(app, View.VISIBLE, R.id.video_navigation);
        assertVisibility(app, View.GONE, R.id.video_tools);
        // The profile button toggles the options container. The tvYoutube entry closes it and
        // brings the tools back, and buttonClose does the same for the navigation bar.
        app.click(R.id.profile);
        assertVisibility(app, View.VISIBLE, R.id.fragmentContainerOptions);
        app.click(R.id.profile);
        assertVisibility(app, View.GONE, R.id.fragmentContainerOptions);
        app.click(R.id.profile);
        app.click(R.id.tvYoutube);
        assertVisibility(app, View.GONE, R.id.fragmentContainerOptions);
        assertVisibility(app, View.VISIBLE, R.id.video_tools);
        app.click(R.id.btn_open_navigation_options);
        app.click(R.id.buttonClose);
        assertVisibility(app, View.GONE, R.id.video_navigation);
        assertVisibility(app, View.VISIBLE, R.id.video_tools);
    }

    @Test
    public void requiredUpdateShowsANonCancelableDialogThatOpensTheStore() {
        // With no remote values, the launch dialog is the camera picker. With "true" and version
        // code "2", it is the update dialog, whose title sits in the support library's alert
        // layout.
        assertCameraDialog(dialogAtLaunch(null, null));
        Dialog update = dialogAtLaunch("true", "2");
        assertEquals("Update required", ((TextView) update.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        assertFalse(shadowOf(update).isCancelable());
        ((android.support.v7.app.AlertDialog) update).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_URL, store.getDataString());
    }

    @Test
    public void updateCheckOpensTheCameraUnlessTheInstalledVersionIsOlder() {
        // Of the pairs tried in these tests, only "true" with "2" gives the update dialog.
        // "false", or a code of "1" or "0", opens the camera picker.
        assertCameraDialog(dialogAtLaunch("false", "2"));
        assertCameraDialog(dialogAtLaunch("true", "1"));
        assertCameraDialog(dialogAtLaunch("true", "0"));
    }

    @Test
    public void resolutionListsShowTheSizesAndKeepOneRowChecked() {
        AppDriver app = new AppDriver().connect();
        ExpandableListView panel = openPanel(app);
        panelClick(app, panel, 2, 0);
        RecyclerView recording = dialogList();
        // In both lists 640X480 is checked at the start, and picking another row moves the single
        // star to it.
        assertEquals(Arrays.asList("192X144", "320X240", "640X360", "640X480*", "1280X720", "1920X1080"), rows(recording));
        pick(app, recording, "1920X1080");
        assertEquals(Arrays.asList("192X144", "320X240", "640X360", "640X480", "1280X720", "1920X1080*"), rows(recording));

        panelClick(app, panel, 1, 1);
        RecyclerView grabber = dialogList();
        assertEquals(Arrays.asList("320X240", "640X480*", "1280X720"), rows(grabber));
        pick(app, grabber, "320X240");
        assertEquals(Arrays.asList("320X240*", "640X480", "1280X720"), rows(grabber));
    }

    @Test
    public void recordingResolutionRowsDoNothingWhileRecording() {
        AppDriver app = new AppDriver().connect();
        // One click starts recording. While it runs, neither the drawer entry nor the panel entry
        // for recording resolution adds its fragment, and the main layout stays visible.
        app.click(R.id.capture_button);
        assertTrue(app.activity.isRecording());
        app.drawerClick(2, 0);
        assertNull(app.activity.getSupportFragmentManager().findFragmentByTag("RecordingResolutionFragment"));
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.layout_content_main).getVisibility());
        panelClick(app, openPanel(app), 2, 0);
        assertNull(app.activity.getFragmentManager().findFragmentByTag("FrameRecordingResSelector"));
        app.click(R.id.capture_button);
    }

    /** Settings.System.canWrite follows this app-op; Robolectric allows it unless told otherwise. */
    private static void grantWriteSettings(AppDriver app, boolean granted) {
        AppOpsManager ops = (AppOpsManager) app.app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED denies the op, so canWrite reports false for the app.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private static Dialog findShown(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The title goes through String.valueOf, so a dialog without a title compares as
            // "null" instead of throwing.
            if (dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog " + title);
    }

    /** Launches MainActivity with these remote values; returns the dialog it opened, or null. */
    private static Dialog dialogAtLaunch(String updateRequired, String versionCode) {
        Map<String, Object> remote = new HashMap<>();
        // Remote values are set only when updateRequired is given. The version code is stored
        // alongside it, and the store URL is added as the update link.
        if (updateRequired != null) {
            remote.put(ForceUpdateChecker.KEY_UPDATE_REQUIRED, updateRequired);
            remote.put(ForceUpdateChecker.KEY_CURRENT_VERSION_CODE, versionCode);
            remote.put(ForceUpdateChecker.KEY_UPDATE_URL, STORE_URL);
        }
        FirebaseRemoteConfig.getInstance().setDefaults(remote);
        // The newest dialog from before the launch is kept so that a dialog left by an earlier
        // launch isn't mistaken for a new one. If the same object comes back, no dialog opened.
        Dialog before = AppDriver.latestDialog();
        new AppDriver();
        Dialog after = AppDriver.latestDialog();
        return after == before ? null : after;
    }

    private static void assertCameraDialog(Dialog dialog) {
        // A null dialog also fails here, since null is never an instance of AlertDialog.
        assertTrue(dialog instanceof AlertDialog);
        assertEquals("Select USB camera", shadowOf((AlertDialog) dialog).getTitle());
    }

    /** Shows the panel buttons, then opens the settings panel with its button. */
    private static ExpandableListView openPanel(AppDriver app) {
        // The first click shows the panel buttons, settings among them. The list is then looked up
        // inside navigation_container, not across the whole activity.
        app.click(R.id.btn_open_navigation_options);
        app.click(R.id.settings);
        return (ExpandableListView) app.activity.findViewById(R.id.navigation_container).findViewById(R.id.list_settings);
    }

    /** The drawer's list; while the panel is open, findViewById would find the panel's list first. */
    private static ExpandableListView drawerList(AppDriver app) {
        ViewGroup drawer = (ViewGroup) app.activity.findViewById(R.id.drawer_layout);
        return (ExpandableListView) drawer.getChildAt(drawer.getChildCount() - 1);
    }

    private static SettingsData row(ExpandableListView list, int group, int child) {
        // Returns the row's data object from the adapter, addressed by group and child rather than
        // by flat position.
        return (SettingsData) list.getExpandableListAdapter().getChild(group, child);
    }

    private static void panelClick(AppDriver app, ExpandableListView list, int group, int child) {
        // The group must be expanded before its child has a flat position. performItemClick then
        // gets that position, with the child index as the id, and idle(300) lets the resulting
        // dialog or screen appear.
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
        app.idle(300);
    }

    private static RecyclerView dialogList() {
        return (RecyclerView) AppDriver.latestDialog().findViewById(R.id.lstFrameRes);
    }

    /** The rows' texts in order, a '*' after each checked one; lays the list out first. */
    private static List<String> rows(RecyclerView list) {
        // Measuring and laying out at 600 by 2000 px makes the RecyclerView bind child views for
        // its rows; without a layout it has no children to read. For example, the recording list
        // yields six entries.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckedTextView text = (CheckedTextView) list.getChildAt(i).findViewById(R.id.txtRes);
            rows.add(text.getText() + (text.isChecked() ? "*" : ""));
        }
        return rows;
    }

    private static void pick(AppDriver app, RecyclerView list, String size) {
        List<String> rows = rows(list);
        // One of the two lookups is -1 and the other is the row index, so max finds the row
        // whether or not it is checked. A size that isn't listed gives -1, getChildAt returns null
        // and the click throws.
        int index = Math.max(rows.indexOf(size), rows.indexOf(size + "*"));
        list.getChildAt(index).findViewById(R.id.frmResTile).performClick();
        app.idle(300);
    }

    private static String probe(File video) {
        try {
            // Any exception becomes an empty string, which fails the startsWith check. The waitFor
            // condition is then false for that attempt, and no checked exception leaves the
            // lambda.
            return AppDriver.probe(video);
        } catch (Exception e) {
            return "";
        }
    }

    private static void assertVisibility(AppDriver app, int visibility, int... ids) {
        for (int id : ids) {
            // The view's resource entry name is the failure message, so a failed check names the
            // view.
            assertEquals(app.activity.getResources().getResourceEntryName(id), visibility,
                    app.activity.findViewById(id).getVisibility());
        }
    }
}
