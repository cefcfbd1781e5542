/*
 * Builds and drives the app's settings drawer. prepareDataList fills six header groups with
 * SettingsData rows and wraps them in an ExpandableSettingsAdapter. setListeners then routes each
 * child tap, by its group and child position, to MainActivity actions, dialogs, fragment loads and
 * Firebase events. The click handler and the update* methods address rows by hard-coded positions,
 * so the order of rows in prepareDataList is a contract with them. showControl opens a dialog of
 * seek bars whose changes return to onProgressChanged, which relies on the shared mAudioManager,
 * isGrabberBrightness, window and contentResolver fields. The context must be a MainActivity,
 * because several methods cast it.
 */
package com.lanvonor.presentation.controllers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.lanvonor.ExpandableSettingsAdapter;
import com.lanvonor.R;
import com.lanvonor.data.SettingsData;
import com.lanvonor.presentation.views.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import util.Constants;
import util.FirebaseUtils;
import util.Util;

/**
 * One instance is the change listener for all four seek bars that showControl can create, so
 * onProgressChanged tells them apart by view id.
 */
public class NavigationController implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = NavigationController.class.getSimpleName();

    private Context mContext;
    private ExpandableListView mExpListView;
    private final FirebaseUtils mFirebaseUtils;

    private Dialog mDialog;
    private AudioManager mAudioManager;

    /**
     * Becomes true only at the end of prepareDataList, once the header list and row map are built.
     */
    public boolean isDrawerListSet = false;
    /**
     * Set by the click handler just before the brightness dialog opens; onProgressChanged reads it
     * to decide whether the brightness bar drives the screen or the grabber.
     */
    private boolean isGrabberBrightness;

    /**
     * Last brightness value read; brightnessSettings returns it unchanged when it cannot read a
     * new one, so it starts at 0.
     */
    private int brightness = 0;
    /**
     * These three flags are passed to showControl only to pick which section of the dialog to show
     * and how to fill it.
     */
    private int FLAG_AUDIO_CONTROL = 100;
    private int FLAG_BRIGHTNESS_CONTROL = 200;
    private int FLAG_GRABBER_BRIGHTNESS_CONTROL = 300;
    /**
     * Set in the constructor and set again on each brightnessSettings call; onProgressChanged uses
     * both this and contentResolver to apply brightness.
     */
    private Window window;
    private ContentResolver contentResolver;
    /**
     * Raw map from header text to its row list, filled by prepareDataList; updateTimeLapseState
     * adds and removes rows in the recording list through it and mListSettingsHeader.
     */
    private HashMap mListSettingsHashMap;
    private ArrayList mListSettingsHeader;
    /**
     * Starts false and changes only through toggleTimeLapse.
     */
    private boolean mIsTimeLapseOn;
    /**
     * Default speed; showTimeLapseDialog checks no radio button itself while the value equals the
     * time_lapse_2x string.
     */
    private String mSelectedTimeLapseSpeed = "2x";

    /**
     * Casting the context to MainActivity here means any other Context type fails at construction
     * with a ClassCastException.
     */
    public NavigationController(Context context, ExpandableListView expListView) {
        this.mContext = context;
        this.mExpListView = expListView;
        mFirebaseUtils = FirebaseUtils.getInstance(mContext);

        contentResolver = mContext.getContentResolver();
        window = ((MainActivity) mContext).getWindow();
    }

    /**
     * On API 23 and above with the write-settings grant, it switches the device to manual
     * brightness mode and reads SCREEN_BRIGHTNESS. Without the grant it shows the permission
     * dialog and returns the previous field value. Below API 23 it reads directly. A missing
     * setting or a SecurityException is printed, and the old value is returned.
     */
    private int brightnessSettings() {
        contentResolver = mContext.getContentResolver();
        window = ((MainActivity) mContext).getWindow();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(mContext)) {
                    Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

                    brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
                } else {
                    showDialog();
                }
            } else {
                brightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            }

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return brightness;
    }

    /**
     * Puts the media type into a bundle under Constants.MEDIA_TYPE and asks the activity for the
     * gallery menu, so one gallery screen serves photos, videos and time-lapse videos.
     */
    private void loadGalleryFragment(String mediaType){
        Bundle bundle = new Bundle();
        bundle.putString(Constants.MEDIA_TYPE, mediaType);
        ((MainActivity)mContext).onMenuSelected(Constants.MENU_GALLERY, bundle);
    }
    /**
     * Opens a menu screen with no arguments.
     */
    private void loadMenuFragment(String fragName) {
        ((MainActivity) mContext).onMenuSelected(fragName, null);
    }

    private void logEvent(String eventName){
        mFirebaseUtils.logEvent(eventName, null);
    }

    /**
     * Callers pass the state the feature is about to take, so the KEY_ENABLED value records the
     * new state.
     */
    private void logMonitoringFeatureEvent(String featureName, boolean enabled){
        Bundle bundle = new Bundle();
        bundle.putBoolean(FirebaseUtils.KEY_ENABLED, enabled);
        mFirebaseUtils.logEvent(featureName, bundle);
    }

    /**
     * Records whatever speed is stored at call time; the time-lapse toggle and
     * updateTimeLapseSpeed both call it.
     */
    private void logTimeLapseSpeedEvent(){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseUtils.KEY_TIME_LAPSE_SPEED, mSelectedTimeLapseSpeed);
        FirebaseUtils.getInstance(mContext).logEvent(FirebaseUtils.EVENT_TIME_LAPSE_SPEED, bundle);
    }

    /**
     * The "package:" URI opens the write-settings screen for this app in particular, and
     * FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context.
     */
    private void openAndroidPermissionsMenu() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + mContext.getPackageName()));
        mContext.startActivity(intent);
    }

    /**
     * Each call creates a new dialog and replaces mDialog, then fills it from the
     * custom_volume_control layout. linear_2 holds the three audio bars and linear_1 the
     * brightness bar, and the flag decides which one is visible.
     */
    private void showControl(Context ctx, int flag, String title) {
        mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        mDialog = new Dialog(ctx);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        (mDialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(R.layout.custom_volume_control);
        mDialog.setTitle(title);
        mDialog.setCanceledOnTouchOutside(true);
        LinearLayout layout1 = (LinearLayout) mDialog.findViewById(R.id.linear_1);
        LinearLayout layout2 = (LinearLayout) mDialog.findViewById(R.id.linear_2);

        if (flag == FLAG_AUDIO_CONTROL) {
            layout2.setVisibility(View.VISIBLE);
            layout1.setVisibility(View.GONE);
            SeekBar audioControlStream = (SeekBar) mDialog.findViewById(R.id.seek_bar_media);
            // Each audio bar's range is set to its stream's own maximum, so progress maps
            // one-to-one onto volume steps; for example, a stream with a max of 15 gives a bar of
            // 0 to 15.
            int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioControlStream.setMax(maxVolume);
            audioControlStream.setProgress(currentVolume);

            audioControlStream = (SeekBar) mDialog.findViewById(R.id.seek_bar_ring);
            maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
            audioControlStream.setMax(maxVolume);
            audioControlStream.setProgress(currentVolume);

            audioControlStream = (SeekBar) mDialog.findViewById(R.id.seek_bar_system);
            maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
            currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            audioControlStream.setMax(maxVolume);
            audioControlStream.setProgress(currentVolume);

            ((SeekBar) mDialog.findViewById(R.id.seek_bar_media)).setOnSeekBarChangeListener(this);
            ((SeekBar) mDialog.findViewById(R.id.seek_bar_ring)).setOnSeekBarChangeListener(this);
            ((SeekBar) mDialog.findViewById(R.id.seek_bar_system)).setOnSeekBarChangeListener(this);

        } else if (flag == FLAG_BRIGHTNESS_CONTROL) {
            layout2.setVisibility(View.GONE);
            layout1.setVisibility(View.VISIBLE);

            // May show the permission dialog first; the brightness dialog still opens, with the
            // last known value.
            brightness = brightnessSettings();
            Util.debug("Brightness of system " + brightness);
            SeekBar brightnessControl = (SeekBar) mDialog.findViewById(R.id.seek_bar_brightness);
            // 255 matches the 0 to 255 range written to SCREEN_BRIGHTNESS and the division by 255
            // in onProgressChanged.
            brightnessControl.setMax(255);
            brightnessControl.setProgress(brightness);
            brightnessControl.setOnSeekBarChangeListener(this);

        } else if (flag == FLAG_GRABBER_BRIGHTNESS_CONTROL) {
            layout2.setVisibility(View.GONE);
            layout1.setVisibility(View.VISIBLE);

            // This branch sets no max, so the bar keeps whatever max the layout gives it.
            brightness = ((MainActivity) mContext).getGrabberBrightness();
            Util.debug("Brightness of grabber " + brightness);
            SeekBar brightnessControl = (SeekBar) mDialog.findViewById(R.id.seek_bar_brightness);
            brightnessControl.setProgress(brightness);
            brightnessControl.setOnSeekBarChangeListener(this);
        }
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }


    /**
     * Offers only a positive button, which opens the system write-settings screen for this app and
     * closes the prompt.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Allow system settings");
        builder.setMessage("Allow modify system settings to control brightness")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAndroidPermissionsMenu();
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Shows the speed picker, then checks the radio button whose label equals the stored speed.
     */
    private void showTimeLapseDialog() {
        final Dialog timeLapseDialog = new Dialog(mContext);
        timeLapseDialog.setContentView(R.layout.dialog_time_lapse_speed);
        timeLapseDialog.show();
        timeLapseDialog.setTitle(null);

        final RadioGroup rg = (RadioGroup) timeLapseDialog.findViewById(R.id.rg_time_lapse_speeds);
        if (!mSelectedTimeLapseSpeed.equals(mContext.getString(R.string.time_lapse_2x))) {
            // This preselection runs before the change listener is attached, so checking a button
            // here does not count as a user choice.
            for (int i = 0; i < rg.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) rg.getChildAt(i);
                if (radioButton.getText().toString().equals(mSelectedTimeLapseSpeed)) {
                    radioButton.setChecked(true);
                    break;
                }
            }
        }

        // The chosen button's label text becomes the speed string. The handler then refreshes the
        // speed row, collapses the recording group (group 2), closes the drawer and dismisses the
        // dialog.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedRadioButtonId) {
                RadioButton checkedRadioButton = (RadioButton) timeLapseDialog.findViewById(checkedRadioButtonId);
                mSelectedTimeLapseSpeed = checkedRadioButton.getText().toString();

                updateTimeLapseSpeed();
                mExpListView.collapseGroup(2);
                ((MainActivity) mContext).closeDrawer();
                timeLapseDialog.dismiss();
            }
        });
    }

    /**
     * Stores the new state. Only when turning on does it log the current speed and show a toast,
     * but it logs the state event in both cases.
     */
    private void toggleTimeLapse(boolean onoff) {
        mIsTimeLapseOn = onoff;
        if (mIsTimeLapseOn){
            logTimeLapseSpeedEvent();
            Toast.makeText(mContext, mContext.getString(R.string.time_lapse_message), Toast.LENGTH_SHORT).show();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(FirebaseUtils.KEY_TIME_LAPSE_STATE, mIsTimeLapseOn);
        FirebaseUtils.getInstance(mContext).logEvent(FirebaseUtils.EVENT_FEATURE_TIME_LAPSE_STATE, bundle);
    }

    /**
     * Row group 2, child 2 is the speed row, which exists only while time lapse is on
     * (updateTimeLapseState adds it). The method writes the speed into its summary, or blanks it
     * when off, and then notifies the adapter.
     */
    private void updateTimeLapseSpeed() {
        if (mExpListView != null) {
            SettingsData rec = (SettingsData) mExpListView.getExpandableListAdapter().getChild(2, 2);
            ExpandableSettingsAdapter adapter = (ExpandableSettingsAdapter) mExpListView.getExpandableListAdapter();
            if (adapter != null) {
                if (rec != null) {
                    if (isTimeLapseOn()) {
                        rec.setSettingSummary(mSelectedTimeLapseSpeed);
                        logTimeLapseSpeedEvent();
                    } else {
                        rec.setSettingSummary("");
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Must run after toggleTimeLapse, since it reads the new state, and after prepareDataList,
     * since it uses the map and header list.
     */
    private void updateTimeLapseState() {
        if (mExpListView != null) {
            SettingsData rec = (SettingsData) mExpListView.getExpandableListAdapter().getChild(2, 1);
            ExpandableSettingsAdapter adapter = (ExpandableSettingsAdapter) mExpListView.getExpandableListAdapter();
            if (adapter != null) {
                if (rec != null) {
                    // The recording list holds [resolution, time lapse] when built. Turning on
                    // makes it [resolution, time lapse, speed], with speed at child 2. Turning off
                    // removes the last row, so calls must alternate for the speed row to be the
                    // one removed.
                    List<SettingsData> orderList = (List<SettingsData>) mListSettingsHashMap.get(mListSettingsHeader.get(2));
                    if (isTimeLapseOn()) {
                        // A freshly added row shows the speed currently stored.
                        SettingsData speed = new SettingsData(mContext.getString(R.string.time_lapse_speed), mSelectedTimeLapseSpeed, false, false);
                        orderList.add(speed);
                    } else {
                        orderList.remove(orderList.size() - 1);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public String getSelectedTimeLapseSpeed() {
        return mSelectedTimeLapseSpeed;
    }

    public boolean isTimeLapseOn() {
        return mIsTimeLapseOn;
    }

    /**
     * Collapses every group except the given position, leaving at most that group expanded.
     */
    void collapseOtherGroups(int groupPosition) {
        for (int i = 0; i < mExpListView.getExpandableListAdapter().getGroupCount(); i++) {
            if (i != groupPosition) {
                mExpListView.collapseGroup(i);
            }
        }
    }

    /**
     * Also fires for programmatic progress changes, because fromUser is ignored. Volume changes
     * use flag 0, so no system volume UI or sound accompanies them.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        switch (id) {
            case R.id.seek_bar_media:
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                break;
            case R.id.seek_bar_ring:
                mAudioManager.setStreamVolume(AudioManager.STREAM_RING, progress, 0);
                break;
            case R.id.seek_bar_system:
                mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, progress, 0);
                break;
            case R.id.seek_bar_brightness:
                if (!isGrabberBrightness) {
                    // Without the write-settings grant only this window's brightness changes.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(mContext)) {
                        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, progress);
                    }
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    // The window's brightness is a 0 to 1 fraction; for example, progress 128
                    // gives 128 / 255 ≈ 0.502.
                    layoutParams.screenBrightness = progress / 255.0f;
                    window.setAttributes(layoutParams);
                } else {
                    ((MainActivity) mContext).changeGrabberBrightness(seekBar.getProgress());
                }
                break;
        }
    }

    /**
     * Required by the listener interface; only progress changes are acted on.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Builds the drawer model. The index of each title in titleArray is its group position, and
     * the order of rows in each list is its child position. The click handler and the update
     * methods depend on both orders, so inserting or reordering rows shifts their targets.
     */
    public ExpandableSettingsAdapter prepareDataList() {
        mListSettingsHeader = new ArrayList<String>();
        mListSettingsHashMap = new HashMap<String, List<SettingsData>>();

        //Creating Data
        SettingsData previewCtrl = new SettingsData("Preview", "", true, true);
        SettingsData system = new SettingsData("Brightness", "", false, false);
        List<SettingsData> generalList = new ArrayList<>();
        generalList.add(previewCtrl);
        generalList.add(system);
        //Creating Video Input Data
        SettingsData videoResolution = new SettingsData("Video Resolution", "", false, false);
        SettingsData grabber = new SettingsData("Brightness", "", false, false);
        List<SettingsData> videoInputList = new ArrayList<>();
        // Blank row at video-input child 0; updateGrabberName later fills its label with the
        // device name.
        videoInputList.add(new SettingsData("", "", false, false));
        videoInputList.add(videoResolution);
        videoInputList.add(grabber);
        //Creating Recording Data
        SettingsData resolution = new SettingsData(mContext.getString(R.string.resolution), "", false, false);
        // The time-lapse row must stay at recording child 1, because updateTimeLapseState and the
        // click handler look for it there and the speed row is appended after it.
        SettingsData timeLapse = new SettingsData(mContext.getString(R.string.time_lapse), "", true, false);
        List<SettingsData> recordingList = new ArrayList<>();
        recordingList.add(resolution);
        recordingList.add(timeLapse);
        //Creating Streaming Data
        SettingsData stream = new SettingsData(mContext.getString(R.string.stream), "Video + Audio", false, false);
        SettingsData streamTo = new SettingsData(mContext.getString(R.string.stream_to), "Youtube", false, false);
        List<SettingsData> streamingList = new ArrayList<>();
        streamingList.add(stream);
        streamingList.add(streamTo);
        //Creating Monitoring Features Data
        SettingsData grid = new SettingsData(mContext.getString(R.string.grid), "", true, false);
        SettingsData zoom = new SettingsData(mContext.getString(R.string.zoom), "", true, false);
        SettingsData flip = new SettingsData(mContext.getString(R.string.flip), "", true, false);
        SettingsData rotate = new SettingsData(mContext.getString(R.string.rotate), "", true, false);
        SettingsData centerMarker = new SettingsData(mContext.getString(R.string.center_marker), "", true, false);
        SettingsData histogram = new SettingsData(mContext.getString(R.string.histogram), "", true, false);
        List<SettingsData> mFeaturesList = new ArrayList<>();
        mFeaturesList.add(grid);
        mFeaturesList.add(zoom);
        mFeaturesList.add(flip);
        mFeaturesList.add(rotate);
        mFeaturesList.add(centerMarker);
        mFeaturesList.add(histogram);
        // Creating Audio Features
        SettingsData murm = new SettingsData(mContext.getString(R.string.logo), "", true, false);
        SettingsData mute = new SettingsData(mContext.getString(R.string.logo), "", true, false);
        List<SettingsData> audioList = new ArrayList<>();
        audioList.add(murm);
        audioList.add(mute);
        //Creating Gallery Data
        SettingsData photos = new SettingsData(mContext.getString(R.string.photos), "", false, false);
        SettingsData videos = new SettingsData(mContext.getString(R.string.videos), "", false, false);
        SettingsData timeLapseVideos = new SettingsData(mContext.getString(R.string.time_lapse_videos), "", false, false);
        List<SettingsData> galleryList = new ArrayList<>();
        galleryList.add(photos);
        galleryList.add(videos);
        galleryList.add(timeLapseVideos);
        //Creating Help And Feedback Data
        SettingsData about = new SettingsData(mContext.getString(R.string.about_us), "", false, false);
        SettingsData feedback = new SettingsData(mContext.getString(R.string.feedback), "", false, false);

        List<SettingsData> help = new ArrayList<>();
        help.add(about);
        help.add(feedback);

        // Header strings are also the map keys, so two titles with the same text would share one
        // map entry.
        String titleArray[] = {
                mContext.getString(R.string.general_settings),
                mContext.getString(R.string.video_input),
                mContext.getString(R.string.recording),
                mContext.getString(R.string.monitoring_features),
                mContext.getString(R.string.gallery),
                mContext.getString(R.string.help)
        };

        mListSettingsHeader.addAll(Arrays.asList(titleArray));
        //Creating Settings In List Map
        mListSettingsHashMap.put(mListSettingsHeader.get(0), generalList);
        mListSettingsHashMap.put(mListSettingsHeader.get(1), videoInputList);
        mListSettingsHashMap.put(mListSettingsHeader.get(2), recordingList);
        mListSettingsHashMap.put(mListSettingsHeader.get(3), mFeaturesList);
        mListSettingsHashMap.put(mListSettingsHeader.get(4), galleryList);
        mListSettingsHashMap.put(mListSettingsHeader.get(5), help);

        // Marks the lists as built before the adapter is created from them.
        isDrawerListSet = true;
        //Creating Adapter
        return new ExpandableSettingsAdapter(mContext, mListSettingsHeader, mListSettingsHashMap);
    }

    /**
     * Call only after the adapter from prepareDataList is set on the list, because the handler
     * casts getExpandableListAdapter to ExpandableSettingsAdapter on every tap.
     */
    public void setListeners() {
        //Adding Listeners
        mExpListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                MainActivity mainActivity = (MainActivity) mContext;
                SettingsData dataSelected = (SettingsData) mExpListView.getExpandableListAdapter().getChild(groupPosition, childPosition);
                ExpandableSettingsAdapter adapter = (ExpandableSettingsAdapter) mExpListView.getExpandableListAdapter();

                // The preview row toggles the USB connection, then closes the drawer and collapses
                // its group.
                if ((groupPosition == 0) && (childPosition == 0)) {
                    mainActivity.toggleUSBConnection();
                    mainActivity.closeDrawer();
                    mExpListView.collapseGroup(groupPosition);
                } else if ((groupPosition == 0) && (childPosition == 1)) {
                    // Clearing the flag first makes the shared brightness bar drive screen
                    // brightness in onProgressChanged.
                    isGrabberBrightness = false;
                    logEvent(FirebaseUtils.EVENT_GENERAL_BRIGHTNESS);
                    mainActivity.closeDrawer();
                    mExpListView.collapseGroup(groupPosition);
                    showControl(mContext, FLAG_BRIGHTNESS_CONTROL, mContext.getResources().getString(R.string.lable_setting));
                } else if ((groupPosition == 0) && (childPosition == 2)) {

                } else if ((groupPosition == 1) && (childPosition == 1)) {
                    loadMenuFragment(Constants.MENU_VIDEO_RESOLUTION);
                    mExpListView.collapseGroup(groupPosition);
                } else if ((groupPosition == 1) && (childPosition == 2)) {
                    // Setting the flag first routes the shared brightness bar to the grabber
                    // instead of the screen.
                    isGrabberBrightness = true;
                    logEvent(FirebaseUtils.EVENT_VIDEO_INPUT_BRIGHTNESS);
                    mainActivity.closeDrawer();
                    mExpListView.collapseGroup(groupPosition);
                    showControl(mContext, FLAG_GRABBER_BRIGHTNESS_CONTROL, mContext.getResources().getString(R.string.lable_setting));
                } else if (groupPosition == 2) {
                    if (childPosition == 0) {
                        //Do something when resolution info is clicked
                        if (!mainActivity.isRecording()) {
                            mExpListView.collapseGroup(groupPosition);
                            loadMenuFragment(Constants.MENU_RECORDING_RESOLUTION);
                        }
                    } else if (childPosition == 1) {
                        //Do something when time lapse is clicked
                        if ((adapter != null) && (dataSelected != null)) {
                            // The row flag is set to the state time lapse is about to take.
                            // toggleTimeLapse then stores that state, and updateTimeLapseState
                            // reads it to add or remove the speed row.
                            dataSelected.setOn(!isTimeLapseOn());
                            adapter.notifyDataSetChanged();
                            toggleTimeLapse(!isTimeLapseOn());
                            updateTimeLapseState();
                            Log.v(TAG, "Time Lapse curr state:" + !isTimeLapseOn());
                        }
                    } else if (childPosition == 2) {
                        if ((adapter != null) && (dataSelected != null)) {
                            showTimeLapseDialog();
                            Log.v(TAG, "Time Lapse curr state:" + !isTimeLapseOn());
                        }
                    }
                } else if ((groupPosition == 3) && (childPosition == 0)) {
                    //Do something when grid is clicked
                    if ((adapter != null) && (dataSelected != null)) {
                        // The row is set to the negation of the current activity state before the
                        // toggle runs, so it shows the state the toggle will produce; for example,
                        // a visible grid makes the row off and toggleGrid then hides it. The zoom,
                        // flip, rotate, marker and histogram rows below follow the same pattern.
                        dataSelected.setOn(!mainActivity.isGridVisible());
                        adapter.notifyDataSetChanged();
                        Log.v(TAG, "Grid curr state:" + !mainActivity.isGridVisible());
                        logMonitoringFeatureEvent(FirebaseUtils.EVENT_FEATURE_GRID_STATE, !mainActivity.isGridVisible());
                    }
                    mainActivity.toggleGrid();
                } else if ((groupPosition == 3) && (childPosition == 1)) {
                    //Do something when zoom is clicked
                    if (mainActivity != null) {
                        if ((adapter != null) && (dataSelected != null)) {
                            dataSelected.setOn(!mainActivity.isZoomEnabled());
                            adapter.notifyDataSetChanged();
                            Log.v(TAG, "Zoom curr state:" + !mainActivity.isZoomEnabled());
                            logMonitoringFeatureEvent(FirebaseUtils.EVENT_FEATURE_ZOOM_STATE, !mainActivity.isZoomEnabled());
                        }
                        // Zoom is set from the negated current value, not flipped by a toggle
                        // method, so it always ends in the state the row shows.
                        mainActivity.enableZoom(!mainActivity.isZoomEnabled());
                    }
                } else if ((groupPosition == 3) && (childPosition == 2)) {
                    //Do something when flip is clicked
                    if (mainActivity != null) {
                        if ((adapter != null) && (dataSelected != null)) {
                            dataSelected.setOn(!mainActivity.isViewFlipped());
                            adapter.notifyDataSetChanged();
                            Log.v(TAG, "Flip curr state:" + !mainActivity.isViewFlipped());
                            logMonitoringFeatureEvent(FirebaseUtils.EVENT_FEATURE_FLIP_STATE, !mainActivity.isViewFlipped());
                        }
                        mainActivity.flip();
                    }
                } else if ((groupPosition == 3) && (childPosition == 3)) {
                    //Do something when rotate is clicked
                    if (mainActivity != null) {
                        if ((adapter != null) && (dataSelected != null)) {
                            dataSelected.setOn(!mainActivity.isRotated());
                            adapter.notifyDataSetChanged();
                            Log.v(TAG, "Rotate curr state:" + !mainActivity.isRotated());
                            logMonitoringFeatureEvent(FirebaseUtils.EVENT_FEATURE_ROTATE_STATE, !mainActivity.isRotated());
                        }
                        mainActivity.rotate();
                    }
                } else if ((groupPosition == 3) && (childPosition == 4)) {
                    //Do something when marker is clicked
                    if ((adapter != null) && (dataSelected != null)) {
                        dataSelected.setOn(!mainActivity.isCenterMarkerVisible());
                        adapter.notifyDataSetChanged();
                        Log.v(TAG, "Marker curr state:" + !mainActivity.isCenterMarkerVisible());
                        logMonitoringFeatureEvent(FirebaseUtils.EVENT_FEATURE_CENTER_MARKER_STATE, !mainActivity.isCenterMarkerVisible());
                    }
                    mainActivity.toggleCenterMarker();
                } else if ((groupPosition == 3) && (childPosition == 5)) {
                    //Do something when histogram is clicked
                    if (mainActivity != null) {
                        if ((adapter != null) && (dataSelected != null)) {
                            dataSelected.setOn(!mainActivity.isHistoShown());
                            adapter.notifyDataSetChanged();
                            Log.v(TAG, "Histo curr state:" + !mainActivity.isHistoShown());
                            logMonitoringFeatureEvent(FirebaseUtils.EVENT_FEATURE_HISTOGRAM_STATE, !mainActivity.isHistoShown());
                        }
                        mainActivity.showHistogram();
                    }
                } else if (groupPosition == 4) {
                    // Gallery and help rows collapse their group before opening a screen, and
                    // every one of their rows does so.
                    mExpListView.collapseGroup(groupPosition);
                    if (childPosition == 0) {
                        //Photos
                        if ((adapter != null) && (dataSelected != null)) {
                            loadGalleryFragment(Constants.MEDIA_PHOTOS);
                            logEvent(FirebaseUtils.EVENT_MENU_PHOTOS);
                        }
                    } else if (childPosition == 1) {
                        //Videos
                        if ((adapter != null) && (dataSelected != null)) {
                            loadGalleryFragment(Constants.MEDIA_VIDEOS);
                            logEvent(FirebaseUtils.EVENT_MENU_VIDEOS);
                        }
                    } else if (childPosition == 2) {
                        //Time-lapse Videos
                        if ((adapter != null) && (dataSelected != null)) {
                            loadGalleryFragment(Constants.MEDIA_TIME_LAPSE_VIDEOS);
                            logEvent(FirebaseUtils.EVENT_MENU_TIME_LAPSE_VIDEOS);
                        }
                    }

                } else if (groupPosition == 5) {
                    mExpListView.collapseGroup(groupPosition);
                    if (childPosition == 0) {
                        //About Us
                        if ((adapter != null) && (dataSelected != null)) {
                            loadMenuFragment(Constants.MENU_ABOUT_US);
                            logEvent(FirebaseUtils.EVENT_MENU_ABOUT_US);
                        }
                    } else if (childPosition == 1) {
                        //Feedback
                        if ((adapter != null) && (dataSelected != null)) {
                            loadMenuFragment(Constants.MENU_FEEDBACK);
                            logEvent(FirebaseUtils.EVENT_MENU_FEEDBACK);
                        }
                    }
                }
                // Returns false, which reports the child click as not consumed.
                return false;
            }
        });

        // The expand listener receives this controller.
        mExpListView.setOnGroupExpandListener(new NavigationGroupExpandListener(this));

    }

    /**
     * Updates only the preview row's displayed on-state; it does not change the USB connection
     * itself.
     */
    public void togglePreviewInAdapter(boolean isCheck) {
        if (mExpListView != null) {
            SettingsData rec = (SettingsData) mExpListView.getExpandableListAdapter().getChild(0, 0);
            ExpandableSettingsAdapter adapter = (ExpandableSettingsAdapter) mExpListView.getExpandableListAdapter();
            if ((adapter != null) && (rec != null)) {
                rec.setOn(isCheck);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The summary is formatted as width x height; for example, 1920 and 1080 give "1920x1080" on
     * video-input child 1.
     */
    public void updateGrabberFrameRes(int width, int height) {
        if (mExpListView != null) {
            SettingsData rec = (SettingsData) mExpListView.getExpandableListAdapter().getChild(1, 1);
            ExpandableSettingsAdapter adapter = (ExpandableSettingsAdapter) mExpListView.getExpandableListAdapter();
            if ((adapter != null) && (rec != null)) {
                rec.setSettingSummary(width + "x" + height);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Concatenating with "" turns a null name into the text "null" rather than failing. The
     * summary is cleared so the row shows only the name.
     */
    public void updateGrabberName(String name) {
        if (mExpListView != null) {
            SettingsData rec = (SettingsData) mExpListView.getExpandableListAdapter().getChild(1, 0);
            ExpandableSettingsAdapter adapter = (ExpandableSettingsAdapter) mExpListView.getExpandableListAdapter();
            if ((adapter != null) && (rec != null)) {
                rec.setSettingLabel("" + name);
                rec.setSettingSummary("");
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Writes the recording resolution, in the same width x height format, into recording child 0.
     */
    public void updateRecordingFrameRes(int width, int height) {
        if (mExpListView != null) {
            SettingsData rec = (SettingsData) mExpListView.getExpandableListAdapter().getChild(2, 0);
            ExpandableSettingsAdapter adapter = (ExpandableSettingsAdapter) mExpListView.getExpandableListAdapter();
            if ((adapter != null) && (rec != null)) {
                rec.setSettingSummary(width + "x" + height);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Refreshes the grabber resolution, recording resolution and device name rows from the
     * activity's current values; it needs the adapter from prepareDataList to be on the list.
     */
    public void updateSettings() {
        updateGrabberFrameRes(((MainActivity) mContext).getSelectedGrabberRes().getWidth(), ((MainActivity) mContext).getSelectedGrabberRes().getHeight());
        updateRecordingFrameRes(((MainActivity) mContext).getSelectedRecRes().getWidth(), ((MainActivity) mContext).getSelectedRecRes().getHeight());
        updateGrabberName(((MainActivity) mContext).getUsbDeviceName());
    }
}
