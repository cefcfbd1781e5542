/*
 * Shows a settings panel as an expandable list of four groups and turns child clicks into calls on
 * the host activity, which it casts to MainActivity. onCreateView binds the list and fills it from
 * prepareDataList. It then copies the activity's grabber resolution, recording resolution and
 * device name into fixed rows, and reads the screen brightness. Brightness and volume controls
 * open in one shared Dialog, and every SeekBar in it reports to this fragment's onProgressChanged.
 * The isGrabberBrightness flag, set before the dialog opens, decides whether the brightness bar
 * drives the screen or the grabber. The public update methods let the activity refresh rows later
 * and do nothing while the list is unbound.
 */
package com.lanvonor.presentation.views.fragment;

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
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanvonor.ExpandableSettingsAdapter;
import com.lanvonor.R;
import com.lanvonor.data.SettingsData;
import com.lanvonor.presentation.di.component.CameraComponent;
import com.lanvonor.presentation.presenter.NavigationPresenter;
import com.lanvonor.presentation.views.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import util.Util;

public class NavigationFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.list_settings)
    ExpandableListView mExpListView;

    @Inject
    NavigationPresenter presenter;

    /**
     * Last brightness read or chosen; it is the start value of the brightness bar and is what
     * brightnessSettings returns, keeping the old value when a read fails or is skipped.
     */
    private int brightness = 0;
    private Window window;
    private ContentResolver contentResolver;
    private Dialog mDialog;
    private AudioManager mAudioManager;
    /**
     * Arbitrary distinct codes that tell showControl which controls to lay out; only equality with
     * the passed flag matters.
     */
    private int FLAG_AUDIO_CONTROL = 100;
    private int FLAG_BRIGHTNESS_CONTROL = 200;
    private int FLAG_GRABBER_BRIGHTNESS_CONTROL = 300;
    /**
     * Picks the target of seek_bar_brightness in onProgressChanged: true sends values to the
     * grabber, false to the screen. It must be set before showControl runs, because showControl's
     * own setProgress already triggers onProgressChanged.
     */
    private boolean isGrabberBrightness;


    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the injected presenter; getComponent must be able to supply a CameraComponent by
        // the time the fragment is created.
        CameraComponent component = getComponent(CameraComponent.class);
        component.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_navigation_settings, container, false);
        // Binding must precede any use of mExpListView; the Unbinder is kept so onDestroyView can
        // release the views.
        unbinder = ButterKnife.bind(this, view);
        // The adapter must be set before the update calls below, since they read and change its
        // children.
        mExpListView.setAdapter(prepareDataList());
        // For example, a 1920 by 1080 grabber gives group 1, child 1 the summary "1920x1080".
        updateGrabberFrameRes(((MainActivity)getActivity()).getSelectedGrabberRes().getWidth(), ((MainActivity)getActivity()).getSelectedGrabberRes().getHeight());
        updateRecordingFrameRes(((MainActivity)getActivity()).getSelectedRecRes().getWidth(), ((MainActivity)getActivity()).getSelectedRecRes().getHeight());
        updateGrabberName(((MainActivity)getActivity()).getUsbDeviceName());

        mExpListView.setOnChildClickListener(new NavigationFragmentOnChildClickListener(this));

        // Listview Group expanded listener
        mExpListView.setOnGroupExpandListener(new NavigationFragmentOnGroupExpandListener(this));

        // Kept for onProgressChanged, which writes screen brightness through this resolver and
        // window.
        contentResolver = getActivity().getContentResolver();
        window = (getActivity()).getWindow();
        // On Android 6.0 and later, this may open the permission dialog as soon as the panel is
        // created.
        brightnessSettings();
        return view;
    }

    /**
     * Maps (group, child) positions to actions, so it depends on the row order built in
     * prepareDataList. Toggle rows set their switch to the opposite of the activity's current
     * state and then ask the activity to change. The row therefore shows the new state before the
     * change happens. Returning false reports to ExpandableListView that the click was not
     * handled.
     */
    boolean onSettingsChildClick(ExpandableListView expandableListView, View view, int groupPos, int childPos, long id) {
        MainActivity mainActivity = ((MainActivity)getActivity());
        SettingsData item = (SettingsData)mExpListView.getExpandableListAdapter().getChild(groupPos, childPos);
        ExpandableSettingsAdapter adapter = (ExpandableSettingsAdapter)mExpListView.getExpandableListAdapter();
        // Group 0, child 0 is the Preview row, which toggles the USB connection.
        if(groupPos == 0 && childPos == 0) {
            mainActivity.toggleUSBConnection();
        } else if(groupPos == 0 && childPos == 1) {
            // Cleared before the dialog is built so that its brightness bar targets the screen.
            isGrabberBrightness = false;
            showControl(getActivity(), FLAG_BRIGHTNESS_CONTROL, getResources().getString(R.string.lable_setting));
        } else if(groupPos == 0 && childPos == 2) {
            // nothing to do for this item
        } else if(groupPos == 1 && childPos == 1) {
            mainActivity.showGrabberFrameResDialog();
        } else if(groupPos == 1 && childPos == 2) {
            // Set before the dialog is built so that its brightness bar targets the grabber.
            isGrabberBrightness = true;
            showControl(getActivity(), FLAG_GRABBER_BRIGHTNESS_CONTROL, getResources().getString(R.string.lable_setting));

        } else if(groupPos == 2 && childPos == 0){
            // The recording resolution can only be changed while not recording; otherwise the
            // click is ignored.
            if(!mainActivity.isRecording()) {
                mainActivity.showFrameResDialog();
            }
        } else if (groupPos == 3 && childPos == 0) {
            if(adapter != null && item != null) {
                // Example: with the grid hidden (false) the switch is set on (true), then
                // toggleGrid shows the grid.
                item.setOn(!mainActivity.isGridVisible());
                adapter.notifyDataSetChanged();
            }
            mainActivity.toggleGrid();
        } else if (groupPos == 3 && childPos == 1) {
            if(mainActivity != null) {
                if(adapter != null && item != null) {
                    item.setOn(!mainActivity.isZoomEnabled());
                    adapter.notifyDataSetChanged();
                }
                mainActivity.enableZoom(!mainActivity.isZoomEnabled());
            }
        } else if (groupPos == 3 && childPos == 2) {
            if(mainActivity != null) {
                if(adapter != null && item != null) {
                    item.setOn(!mainActivity.isViewFlipped());
                    adapter.notifyDataSetChanged();
                }

                mainActivity.flip();
            }
        } else if (groupPos == 3 && childPos == 3) {
            if(mainActivity != null) {
                if(adapter != null && item != null) {
                    item.setOn(!mainActivity.isRotated());
                    adapter.notifyDataSetChanged();
                }
                mainActivity.rotate();
            }
        } else if (groupPos == 3 && childPos == 4) {
            if(adapter != null && item != null) {
                item.setOn(!mainActivity.isCenterMarkerVisible());
                adapter.notifyDataSetChanged();
            }
            mainActivity.toggleCenterMarker();
        } else if (groupPos == 3 && childPos == 5) {
            if( mainActivity != null) {
                if(adapter != null && item != null) {
                    item.setOn(!mainActivity.isHistoShown());
                    adapter.notifyDataSetChanged();
                }
                mainActivity.showHistogram();
            }
        }
        return false;
    }

    /**
     * Keeps at most one group open: given the group just expanded, it collapses every other index;
     * for example, expanding 2 collapses 0, 1 and 3.
     */
    void collapseOtherGroups(int groupPosition) {
        for (int i = 0; i < mExpListView.getExpandableListAdapter().getGroupCount(); i++) {
            if (i != groupPosition)
                mExpListView.collapseGroup(i);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a brightness or volume dialog still on screen so its window does not outlive the
        // fragment.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /*
    * Prepare list data
    * */
    private ExpandableSettingsAdapter prepareDataList() {

        List<String> listGroup = new ArrayList<>();
        // Children are keyed by group title, so two groups with the same title string would share
        // one child list.
        HashMap<String, List<SettingsData>> listChild = new HashMap<>();

        List<SettingsData> settingsItem1 = new ArrayList<>();
        // Row order here fixes the positions used in onSettingsChildClick and the update methods;
        // for example, Preview is group 0, child 0.
        settingsItem1.add(new SettingsData("Preview", "", true, true));
        settingsItem1.add(new SettingsData("Brightness", "", false, false));

        List<SettingsData> settingsItem2 = new ArrayList<>();
        // Label and summary start empty; updateGrabberName later puts the device name here at
        // group 1, child 0.
        settingsItem2.add(new SettingsData("", "", false, false));
        settingsItem2.add(new SettingsData("Video Resolution", "", false, false));
        settingsItem2.add(new SettingsData("Brightness", "", false, false));


        List<SettingsData> settingsItem3 = new ArrayList<>();
        settingsItem3.add(new SettingsData(getString(R.string.resolution), "", false, false));

        List<SettingsData> settingsItem4 = new ArrayList<>();

        List<SettingsData> settingsItem5 = new ArrayList<>();
        settingsItem5.add(new SettingsData(getString(R.string.stream), "Video + Audio", false, false));
        settingsItem5.add(new SettingsData(getString(R.string.stream_to), "Youtube", false, false));

        List<SettingsData> settingsItem6 = new ArrayList<>();
        settingsItem6.add(new SettingsData(getString(R.string.grid), "", true, false));
        settingsItem6.add(new SettingsData(getString(R.string.zoom), "", true, false));
        settingsItem6.add(new SettingsData(getString(R.string.flip), "", true, false));
        settingsItem6.add(new SettingsData(getString(R.string.rotate), "", true, false));
        settingsItem6.add(new SettingsData(getString(R.string.center_marker), "", true, false));
        settingsItem6.add(new SettingsData(getString(R.string.histogram), "", true, false));

        List<SettingsData> settingsItem7 = new ArrayList<>();
        settingsItem7.add(new SettingsData(getString(R.string.logo), "", true, false));

        settingsItem7.add(new SettingsData(getString(R.string.logo), "", true, false));

        listGroup.addAll(Arrays.asList(getString(R.string.general_settings), getString(R.string.video_input), getString(R.string.recording), getString(R.string.monitoring_features)));

        // Group 3 gets the six toggle rows, which match childPos 0 to 5 in onSettingsChildClick.
        listChild.put(listGroup.get(0), settingsItem1);// header, child data list
        listChild.put(listGroup.get(1), settingsItem2);
        listChild.put(listGroup.get(2), settingsItem3);
        listChild.put(listGroup.get(3), settingsItem6);

        return new ExpandableSettingsAdapter(getActivity(), listGroup, listChild);
    }


    /*
    * Brightness settings
    * */
    private int brightnessSettings() {
        // Reads screen brightness (0 to 255) into the field and returns it. On Android 6.0 and
        // later, writing system settings needs permission. With it, the mode is first forced to
        // manual so that values written later take effect. Without it, the permission dialog opens
        // and the previous value is returned.
        contentResolver = getActivity().getContentResolver();
        window = (getActivity()).getWindow();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(getActivity())) {
                    Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
                } else {
                    showDialog();
                }
            } else {
                brightness = Settings.System.getInt((getActivity()).getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException se) {
            se.printStackTrace();
        }
        return brightness;
    }

    private void openAndroidPermissionsMenu() {
        // Opens the system screen where the user can allow this package to modify settings; the
        // "package:" URI selects this app.
        Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse("package:" + getActivity().getPackageName()));
        startActivity(i);
    }

    /*
    * Ask the user to allow modifying system settings
    * */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Allow system settings");
        // There is only a positive button; closing the dialog any other way leaves the permission
        // unchanged.
        builder.setMessage("Allow modify system settings to control brightness").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openAndroidPermissionsMenu();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /*
    * Show control for brightness and volume dialog
    * */
    private void showControl(Context context, int flag, String label) {
        // A new Dialog is built on every call and replaces mDialog. Its layout holds linear_1 for
        // the brightness bar and linear_2 for the three volume bars, and the branches show one and
        // hide the other.
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mDialog = new Dialog(context);
        // The window feature must be requested before setContentView, which Android requires.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(R.layout.custom_volume_control);
        mDialog.setTitle(label);
        mDialog.setCanceledOnTouchOutside(true);
        LinearLayout lContentOne = (LinearLayout) mDialog.findViewById(R.id.linear_1);
        LinearLayout lContentTwo = (LinearLayout) mDialog.findViewById(R.id.linear_2);


        if(flag == FLAG_AUDIO_CONTROL) {
            lContentTwo.setVisibility(View.VISIBLE);
            lContentOne.setVisibility(View.GONE);
            SeekBar mediaVolume = (SeekBar) mDialog.findViewById(R.id.seek_bar_media);
            // Each bar's maximum is that stream's own maximum, so a progress value maps directly
            // to a volume step.
            mediaVolume.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            mediaVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

            SeekBar ringVolume = (SeekBar) mDialog.findViewById(R.id.seek_bar_ring);
            ringVolume.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
            ringVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_RING));

            SeekBar systemVolume = (SeekBar) mDialog.findViewById(R.id.seek_bar_system);
            systemVolume.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM));
            systemVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));

            mediaVolume.setOnSeekBarChangeListener(this);
            ringVolume.setOnSeekBarChangeListener(this);
            systemVolume.setOnSeekBarChangeListener(this);
        } else if( flag == FLAG_BRIGHTNESS_CONTROL) {
            lContentTwo.setVisibility(View.GONE);
            lContentOne.setVisibility(View.VISIBLE);
            // Re-reads the system value so the bar starts at the current screen level; 255 is the
            // top of the SCREEN_BRIGHTNESS range.
            brightness = brightnessSettings();
            Util.debug("Brightness of system " + brightness);
            SeekBar brightnessControl = (SeekBar) mDialog.findViewById(R.id.seek_bar_brightness);
            brightnessControl.setMax(255);
            brightnessControl.setProgress(brightness);
            brightnessControl.setOnSeekBarChangeListener(this);
        } else if (flag == FLAG_GRABBER_BRIGHTNESS_CONTROL) {
            lContentTwo.setVisibility(View.GONE);
            lContentOne.setVisibility(View.VISIBLE);
            //Brightness on camera controls
            brightness = ((MainActivity)getActivity()).getGrabberBrightness();
            Util.debug("Brightness of grabber " + brightness);
            // The grabber branch sets no maximum here, so the bar uses the range the layout gives
            // it.
            SeekBar brightnessControl = (SeekBar) mDialog.findViewById(R.id.seek_bar_brightness);
            brightnessControl.setProgress(brightness);
            brightnessControl.setOnSeekBarChangeListener(this);
        }
        if (mDialog != null) {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // All bars share this listener, so it dispatches by view id. The callback also fires for
        // programmatic setProgress calls, such as those in showControl. Opening the dialog can
        // therefore write the starting value straight back.
        switch (seekBar.getId()) {
            case R.id.seek_bar_brightness:
                if(!isGrabberBrightness) {
                    // Writes the system value, when granted, and also sets the window's own
                    // brightness so the change shows at once; e.g. 128 gives 128/255 ≈ 0.50.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(getActivity())) {
                        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, progress);
                    }
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.screenBrightness = progress / (float) 255;
                    window.setAttributes(layoutParams);
                } else {
                    ((MainActivity)getActivity()).changeGrabberBrightness(seekBar.getProgress());
                }
                break;
            case R.id.seek_bar_media:
                // Flag 0 changes the volume without showing the system volume UI or playing a
                // sound.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                break;
            case R.id.seek_bar_ring:
                mAudioManager.setStreamVolume(AudioManager.STREAM_RING, progress, 0);
                break;
            case R.id.seek_bar_system:
                mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, progress, 0);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    public void setUpExpandlist() {
        // Installs a fresh adapter with default rows, losing summaries and switch states set
        // since; callers must apply them again.
        mExpListView.setAdapter(prepareDataList());
    }

    public void togglePreviewInAdapter(boolean enabled) {
        // mExpListView is null before binding and after onDestroyView, so calls at those times do
        // nothing.
        if(mExpListView != null) {
            SettingsData item = (SettingsData)mExpListView.getExpandableListAdapter().getChild(0, 0);
            ExpandableSettingsAdapter adapter = (ExpandableSettingsAdapter)mExpListView.getExpandableListAdapter();
            if(adapter != null && item != null) {
                // Only the Preview switch (group 0, child 0) is set; the activity is not called,
                // so it can push its own state in.
                item.setOn(enabled);
                adapter.notifyDataSetChanged();
            }

        }
    }

    public void updateGrabberFrameRes(int width, int height) {
        if(mExpListView != null) {
            // Group 1, child 1 is the grabber's Video Resolution row.
            SettingsData item = (SettingsData)mExpListView.getExpandableListAdapter().getChild(1, 1);
            ExpandableSettingsAdapter adapter = (ExpandableSettingsAdapter)mExpListView.getExpandableListAdapter();
            if(adapter != null && item != null) {
                item.setSettingSummary(width + "x" + height);
                adapter.notifyDataSetChanged();
            }

        }
    }

    public void updateGrabberName(String name) {
        if(mExpListView != null) {
            SettingsData item = (SettingsData)mExpListView.getExpandableListAdapter().getChild(1, 0);
            ExpandableSettingsAdapter adapter = (ExpandableSettingsAdapter)mExpListView.getExpandableListAdapter();
            if(adapter != null && item != null) {
                // The device name becomes the label of group 1, child 0, and the summary is
                // cleared.
                item.setSettingLabel(name + "" );
                item.setSettingSummary("");
                adapter.notifyDataSetChanged();
            }

        }
    }

    public void updateRecordingFrameRes(int width, int height) {
        if(mExpListView != null) {
            // Group 2, child 0 is the recording resolution row that onSettingsChildClick opens the
            // dialog for.
            SettingsData item = (SettingsData)mExpListView.getExpandableListAdapter().getChild(2, 0);
            ExpandableSettingsAdapter adapter = (ExpandableSettingsAdapter)mExpListView.getExpandableListAdapter();
            if(adapter != null && item != null) {
                item.setSettingSummary(width + "x" + height);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls mExpListView, which turns the public update methods into no-ops.
        unbinder.unbind();
        super.onDestroyView();
    }
}
