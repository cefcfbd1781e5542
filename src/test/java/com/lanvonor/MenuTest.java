/*
 * Robolectric tests that drive the app's menu screens through an AppDriver: the gallery with its
 * share hint, detail view and video player, the About Us and Feedback screens, the help and exit
 * dialogs, and the tab the gallery starts on. Some tests make real media first by clicking the
 * capture controls, then read it back from the RECTO folders under the public DCIM and Movies
 * directories. Started activities are taken one at a time from the application's shadow, and
 * player states and analytics events come from ShadowLog by tag. The helpers at the end turn those
 * intents and logs into values to assert on.
 */
package com.lanvonor;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.lanvonor.presentation.controllers.ShareController;
import com.lanvonor.presentation.views.custom.TouchImageView;
import com.lanvonor.presentation.views.fragment.AboutUsFragment;
import com.lanvonor.presentation.views.fragment.FeedbackFragment;
import com.lanvonor.presentation.views.fragment.GalleryFragment;
import com.lanvonor.presentation.views.fragment.MediaDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

    /**
     * Clears ShareController's static instance before every test, so no test starts with an
     * instance left over from an earlier one.
     */
    @Before
    public void forgetSharedContext() {
        ReflectionHelpers.setStaticField(ShareController.class, "instance", null);
    }

    @Test
    public void galleryShowsTheAppsPhotoZoomableAndSharesIt() throws Exception {
        AppDriver app = new AppDriver().connect();
        app.click(R.id.imgCapture);
        // This is the photo the capture click wrote. Index 0 relies on the RECTO folder under DCIM
        // holding only this file, which the grid count of 1 below also checks.
        File photo = AppDriver.files(Environment.DIRECTORY_DCIM, "RECTO")[0];

        // The first gallery visit shows a hint dialog, and gotIt presses its positive button. The
        // last lines of this test check that a second visit opens no new dialog, because
        // latestDialog still returns the same object.
        app.drawerClick(4, 0);
        Dialog hint = AppDriver.latestDialog();
        assertEquals("Long press a photo or video to share it.", textOf(hint, android.R.id.message));
        gotIt(app);
        assertFalse(hint.isShowing());

        RecyclerView grid = (RecyclerView) app.activity.findViewById(R.id.rvGalleryPhotos);
        assertEquals(1, grid.getAdapter().getItemCount());
        // A long press shares the photo instead of opening it. nextStarted pops the chooser
        // intent, so the later share check sees only the next one.
        grid.getChildAt(0).performLongClick();
        assertSharesFile(nextStarted(app), photo, "Share photo", "image/jpg");

        grid.getChildAt(0).performClick();
        // idle(600) lets the switch to the detail view settle before its views are looked up.
        app.idle(600);
        TouchImageView image = (TouchImageView) app.activity.findViewById(R.id.iv_media_detail_photo);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, app.activity.findViewById(R.id.exoPlayerViewMediaDetail).getVisibility());
        // The photo loads asynchronously, so shownPhoto polls for it. The loaded bitmap is
        // expected to be 640 pixels wide.
        Drawable shown = shownPhoto(app, image);
        assertNotNull("the detail view never showed the photo", shown);
        assertEquals(640, ((BitmapDrawable) shown).getBitmap().getWidth());
        app.click(R.id.iv_media_detail_share);
        assertSharesFile(nextStarted(app), photo, "Share photo", "image/jpg");

        // Back from the detail view returns to the gallery. A second back leaves the menu area and
        // shows the main content again.
        app.click(R.id.iv_media_detail_back);
        app.idle(600);
        assertTrue(visibleMenuFragment(app) instanceof GalleryFragment);
        app.activity.onBackPressed();
        app.idle(600);
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.layout_content_main).getVisibility());

        app.drawerClick(4, 0);
        assertSame(hint, AppDriver.latestDialog());
    }

    @Test
    public void galleryPlaysTheAppsVideoAndLogsTheAppItWasSharedWith() throws Exception {
        AppDriver app = new AppDriver().connect();
        app.click(R.id.capture_button);
        // The two capture_button clicks, 2000 ms apart, bracket a recording. waitFor then polls
        // until exactly one video exists and probe reports something for it, and any exception
        // from a file still being written counts as not ready yet.
        app.idle(2000);
        app.click(R.id.capture_button);
        app.waitFor(() -> {
            try {
                File[] videos = AppDriver.files(Environment.DIRECTORY_MOVIES, "RECTO");
                return videos.length == 1 && !AppDriver.probe(videos[0]).isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        File video = AppDriver.files(Environment.DIRECTORY_MOVIES, "RECTO")[0];

        // This is the same drawer group as the photo gallery, but row 1 opens it on the video
        // grid. The hint still appears and is dismissed first.
        app.drawerClick(4, 1);
        gotIt(app);
        RecyclerView grid = (RecyclerView) app.activity.findViewById(R.id.rvGalleryVideos);
        grid.getChildAt(0).performLongClick();
        Intent chooser = nextStarted(app);
        assertSharesFile(chooser, video, "Share video", "video/mp4");

        grid.getChildAt(0).performClick();
        app.idle(600);
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.exoPlayerViewMediaDetail).getVisibility());
        assertEquals(View.GONE, app.activity.findViewById(R.id.iv_media_detail_photo).getVisibility());
        // The player listener logs each state change under the MediaDetailFragment tag, and
        // reaching STATE_READY means the player got ready with the recorded file. On failure the
        // message lists every state seen.
        assertTrue(String.valueOf(playerStates()), playerStates().contains("STATE_READY"));

        // The chooser reports the picked app through the IntentSender it was given (this key on SDK 35).
        IntentSender callback = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        Intent picked = new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("com.example.mail", "com.example.mail.Compose"));
        // The log is cleared first, so shareEvents sees only what this simulated pick logs. The
        // assertion expects exactly one event, naming the picked component.
        ShadowLog.clear();
        callback.sendIntent(app.app, 0, picked, null, null);
        app.idle(100);
        assertEquals(Collections.singletonList("logEvent EventShareMedia {MediaType=Video, "
                + "ShareMediaSelectedApp=ComponentInfo{com.example.mail/com.example.mail.Compose}}"), shareEvents());

        // Leaving and coming back rebuilds the player where the user left the video.
        Fragment detail = visibleMenuFragment(app);
        // The player field is read again after the stop and restart cycle instead of being kept in
        // a variable, because the fragment may hold a different player object by then. The seek to
        // 1500 ms must survive that cycle.
        ReflectionHelpers.<SimpleExoPlayer>getField(detail, "mExoPlayer").seekTo(1500);
        app.controller.pause().stop();
        app.controller.restart().resume();
        app.idle(600);
        assertEquals(1500, ReflectionHelpers.<SimpleExoPlayer>getField(detail, "mExoPlayer").getCurrentPosition());
    }

    @Test
    public void galleryListsThePhotosAndVideosInSubfoldersToo() throws Exception {
        // Builds three empty files under RECTO in both DCIM and Movies: "top" directly in it, and
        // "a" and "b" in two subfolders. The expected count of 3 per grid holds only if subfolders
        // are walked too.
        for (String type : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES}) {
            File folder = new File(Environment.getExternalStoragePublicDirectory(type), "RECTO");
            // Whatever order they are listed in, one subfolder comes after another entry.
            for (String name : new String[]{"top", "one/a", "two/b"}) {
                File file = new File(folder, name);
                file.getParentFile().mkdirs();
                assertTrue(file.createNewFile());
            }
        }
        AppDriver app = new AppDriver();
        // With the video tab open, both grids can still be found by id, and each must list all
        // three files.
        app.drawerClick(4, 1);
        gotIt(app);
        for (int grid : new int[]{R.id.rvGalleryPhotos, R.id.rvGalleryVideos}) {
            assertEquals(3, ((RecyclerView) app.activity.findViewById(grid)).getAdapter().getItemCount());
        }
    }

    @Test
    public void aboutUsAndFeedbackOpenFromTheDrawerAndFeedbackIsMailed() {
        AppDriver app = new AppDriver();
        // drawerClick(5, 0) and drawerClick(5, 1) open About Us and Feedback. Each one hides the
        // main layout and sets the toolbar title.
        app.drawerClick(5, 0);
        assertTrue(visibleMenuFragment(app) instanceof AboutUsFragment);
        assertEquals("About Us", ((Toolbar) app.activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(View.GONE, app.activity.findViewById(R.id.layout_content_main).getVisibility());

        app.drawerClick(5, 1);
        assertTrue(visibleMenuFragment(app) instanceof FeedbackFragment);
        assertEquals("Feedback", ((Toolbar) app.activity.findViewById(R.id.toolbar)).getTitle().toString());
        ((EditText) app.activity.findViewById(R.id.edt_feedback)).setText("The histogram is great");
        app.click(R.id.btn_feedback_submit);

        // Submitting wraps an email in a chooser. The checks cover the chooser title, the
        // message/rfc822 type, the typed text as the body and a single recipient.
        Intent chooser = nextStarted(app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send feedback using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertEquals("The histogram is great", email.getStringExtra(Intent.EXTRA_TEXT));
        assertArrayEquals(new String[]{"feedback@lanvonor.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void helpButtonShowsTheWelcomeWithTheVersionName() throws Exception {
        AppDriver app = new AppDriver();
        app.click(R.id.btn_help);
        Dialog help = AppDriver.latestDialog();
        assertTrue(help.isShowing());
        String version = app.app.getPackageManager().getPackageInfo(app.app.getPackageName(), 0).versionName;
        // The expected title has two spaces before the version name. The version is read from the
        // package manager, so the test holds for any build.
        assertEquals("Welcome to Recto  " + version, textOf(help, R.id.alertTitle));
        ArrayList<View> faq = new ArrayList<>();
        // The FAQ string resource must appear exactly once anywhere in the help dialog's view
        // tree.
        help.getWindow().getDecorView().findViewsWithText(faq, app.activity.getString(R.string.faq_text),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, faq.size());
    }

    @Test
    public void backReturnsFromAMenuScreenThenAsksToExitAndYesReleasesTheCamera() {
        AppDriver app = new AppDriver().connect();
        app.drawerClick(5, 0);
        // The first back press from a menu screen only returns to the main content. The second,
        // with no menu screen open, brings up the exit question.
        app.activity.onBackPressed();
        app.idle(600);
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.layout_content_main).getVisibility());
        assertEquals(View.GONE, app.activity.findViewById(R.id.menu_fragment_container).getVisibility());

        app.activity.onBackPressed();
        AlertDialog exit = (AlertDialog) AppDriver.latestDialog();
        assertEquals("Do you want to exit Recto?", textOf(exit, android.R.id.message));
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle(100);
        assertTrue(app.activity.isFinishing());
        // After exit is confirmed, the no-signal view shows. The camera view's drawable must stay
        // the same object across 500 ms, meaning no newer frame replaced it.
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.txtNoSignle).getVisibility());
        ImageView camera = (ImageView) app.activity.findViewById(R.id.camera_view);
        Drawable lastFrame = camera.getDrawable();
        app.idle(500);
        assertSame("frames keep coming", lastFrame, camera.getDrawable());
    }

    @Test
    public void galleryStartTabFollowsTheMediaType() {
        AppDriver app = new AppDriver();
        // Rows 0, 1 and 2 of drawer group 4 must open the gallery on pages 0, 1 and 2. The back
        // press in between returns to the main content, so each row builds a new gallery.
        for (int row = 0; row < 3; row++) {
            app.drawerClick(4, row);
            assertEquals(row, galleryTab(app));
            app.activity.onBackPressed();
            app.idle(600);
        }
        // A MediaType the gallery doesn't recognise, passed straight to onMenuSelected, must fall
        // back to page 0.
        Bundle unknown = new Bundle();
        unknown.putString("MediaType", "Slideshows");
        app.activity.onMenuSelected("Gallery", unknown);
        app.idle(600);
        assertEquals(0, galleryTab(app));
    }

    @Test
    public void emptyFeedbackShowsAnErrorAndSendsNothing() {
        AppDriver app = new AppDriver();
        app.drawerClick(5, 1);
        EditText feedback = (EditText) app.activity.findViewById(R.id.edt_feedback);
        app.click(R.id.btn_feedback_submit);
        assertEquals("Please enter your feedback", String.valueOf(feedback.getError()));

        // The error is cleared so that the next check proves the keyboard's done action sets it
        // again, rather than the first error still showing.
        feedback.setError(null);
        feedback.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Please enter your feedback", String.valueOf(feedback.getError()));
        // null means neither the button nor the keyboard action queued any activity.
        assertNull(nextStarted(app));
    }

    @Test
    public void detailWithoutMediaPathShowsThePlayerButPlaysAndSharesNothing() {
        AppDriver app = new AppDriver();
        Bundle args = new Bundle();
        args.putBoolean("IsPhotoSelected", false);
        // Only IsPhotoSelected is set, with no media path. The fragment is added directly and
        // committed synchronously, so its view exists for the checks below.
        MediaDetailFragment detail = MediaDetailFragment.newInstance();
        detail.setArguments(args);
        app.activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.menu_fragment_container, detail).commitNow();
        app.idle(1000);

        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.exoPlayerViewMediaDetail).getVisibility());
        assertEquals(View.GONE, detail.getView().findViewById(R.id.iv_media_detail_photo).getVisibility());
        // With nothing to play, the player logs no state changes and no playback error toast
        // appears. The share button then starts no activity.
        assertEquals(Collections.emptyList(), playerStates());
        assertFalse(ShadowToast.showedToast("This media cannot be played."));
        detail.getView().findViewById(R.id.iv_media_detail_share).performClick();
        assertNull(nextStarted(app));
    }

    /**
     * Presses the positive button of the newest dialog and gives the click 100 ms of idle time to
     * take effect.
     */
    private static void gotIt(AppDriver app) {
        ((AlertDialog) AppDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle(100);
    }

    /** The detail view's photo once Glide has loaded it, or null when it doesn't come. */
    private static Drawable shownPhoto(AppDriver app, TouchImageView image) throws InterruptedException {
        // Up to 40 rounds of a 100 ms idle plus a 50 ms real sleep, about 2 s of real waiting, let
        // work off the main thread finish. The loop stops as soon as a drawable is set.
        for (int i = 0; i < 40 && image.getDrawable() == null; i++) {
            app.idle(100);
            Thread.sleep(50);
        }
        return image.getDrawable();
    }

    private static Intent nextStarted(AppDriver app) {
        // Robolectric's getNextStartedActivity removes the intent it returns and gives null when
        // none is queued, so successive calls see successive starts.
        return shadowOf(app.app).getNextStartedActivity();
    }

    private static void assertSharesFile(Intent chooser, File file, String title, String type) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static String textOf(Dialog dialog, int id) {
        // Throws a NullPointerException if the dialog has no view with that id.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Fragment visibleMenuFragment(AppDriver app) {
        // Returns the fragment currently in the menu container, or null when none has been added.
        return app.activity.getSupportFragmentManager().findFragmentById(R.id.menu_fragment_container);
    }

    private static int galleryTab(AppDriver app) {
        View gallery = visibleMenuFragment(app).getView();
        // Returns the ViewPager's current page index, which galleryStartTabFollowsTheMediaType
        // compares with the drawer row.
        return ((ViewPager) gallery.findViewById(R.id.viewpager_gallery)).getCurrentItem();
    }

    /** The playback states MediaDetailFragment's player listener reported. */
    private static List<String> playerStates() {
        List<String> states = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MediaDetailFragment")) {
            // Keeps only the word after "ExoPlayer." in each message, so "changed state to
            // ExoPlayer.STATE_READY ..." becomes "STATE_READY". A message that doesn't match the
            // pattern is kept whole.
            states.add(item.msg.replaceFirst("changed state to ExoPlayer\\.(\\w+).*", "$1"));
        }
        return states;
    }

    private static List<String> shareEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // Keeps only share events and ignores other analytics lines logged under the same tag.
            if (item.msg.startsWith("logEvent EventShareMedia")) {
                events.add(item.msg);
            }
        }
        return events;
    }
}
