/*
 * Runs a USB (UVC) camera screen. It shows the live preview, takes stills, records video with an
 * elapsed-time counter, and draws an OpenCV colour histogram of the preview every two seconds. A
 * USBMonitor reports devices; on connect the camera handler opens the camera and starts the
 * preview, and the handler's onOpen callback sorts the supported sizes, picks a preview size and
 * resizes. Lifecycle hooks order the work: onStart registers the monitor, onResume runs a
 * remote-config version check before offering the device dialog, onStop ends recording before
 * closing the preview, and onDestroy stops conversion work and releases the handler and monitor.
 * Drawer menu items swap the preview for fragments until back is pressed. When time-lapse is on, a
 * finished recording is passed to an FFmpeg conversion service that is both started and bound.
 */
package com.lanvonor.presentation.views.activity;

import android.app.Fragment;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.serenegiant.common.BaseActivity;
import com.serenegiant.glutils.RenderHolderCallback;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.FrameResolution;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;
import com.serenegiant.usbcameracommon.AbstractUVCCameraHandler;
import com.serenegiant.usbcameracommon.UVCCameraHandlerMultiSurface;
import com.serenegiant.utils.FileUtils;
import com.serenegiant.widget.CameraViewInterface;
import com.serenegiant.widget.CenterMarkerRect;
import com.serenegiant.widget.GridLines;
import com.serenegiant.widget.UVCCameraTextureView;
import com.lanvonor.App;
import com.lanvonor.ForceUpdateChecker;
import com.lanvonor.R;
import com.lanvonor.presentation.controllers.NavigationController;
import com.lanvonor.presentation.di.HasComponent;
import com.lanvonor.presentation.di.component.ApplicationComponent;
import com.lanvonor.presentation.di.component.CameraComponent;
import com.lanvonor.presentation.views.fragment.AboutUsFragment;
import com.lanvonor.presentation.views.fragment.FeedbackFragment;
import com.lanvonor.presentation.views.fragment.FrameGrabberResSelector;
import com.lanvonor.presentation.views.fragment.FrameRecordingResSelector;
import com.lanvonor.presentation.views.fragment.GalleryFragment;
import com.lanvonor.presentation.views.fragment.NavigationFragment;
import com.lanvonor.presentation.views.fragment.OptionsFragment;
import com.lanvonor.presentation.views.fragment.RecordingResolutionFragment;
import com.lanvonor.presentation.views.fragment.VideoResolutionFragment;
import com.lanvonor.services.FFmpegConverterService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfInt;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import util.Constants;
import util.FirebaseUtils;
import util.HistogramHelper;
import util.Util;

/**
 * Each implemented interface routes one kind of callback here. CameraDialogParent supplies the
 * USBMonitor and gets the dialog result. CameraCallback receives open, close, preview and
 * recording events from the handler. ISurfaceBitmap delivers preview frames to videoFrameBitmap.
 * OnUpdateNeededListener shows the forced-update dialog. The RenderHolderCallback methods are left
 * empty.
 */
public class MainActivity extends BaseActivity implements CameraDialog.CameraDialogParent,
        AbstractUVCCameraHandler.CameraCallback, HasComponent<CameraComponent> ,RenderHolderCallback,
        UVCCameraTextureView.ISurfaceBitmap, ForceUpdateChecker.OnUpdateNeededListener{

    private static final boolean DEBUG = false;
    private static final String TAG = "MainActivity";
    /**
     * Restored into PREVIEW_WIDTH/PREVIEW_HEIGHT by resetAllSettings, so every onCreate ends with
     * a 640x480 preview size until onOpen picks one from the camera.
     */
    private static final int DEFAULT_WIDTH = 640;
    private static final int DEFAULT_HEIGHT = 480;

    private static final boolean USE_SURFACE_ENCODER = false;

    /**
     * Static, so these sizes outlive one activity instance within the process. onCreate reads them
     * for the aspect ratio and createHandler before resetAllSettings overwrites them; in a fresh
     * process that is 640x360, a ratio of about 1.78.
     */
    public static int PREVIEW_WIDTH = 640;
    public static int PREVIEW_HEIGHT = 360;
    private static final int PREVIEW_MODE = 1;
    /**
     * Size passed to startRecording. onOpen and changeRes overwrite it, and onOpen sets it to
     * 640x480 each time a camera opens.
     */
    public int RECORDING_WIDTH = 640;
    public int RECORDING_HEIGHT = 480;

    @BindView(R.id.btn_open_navigation_options)
    ImageButton btnOpenNavigation;
    /**
     * Result of OpenCVLoader.initDebug; it is only logged, and drawHistogram runs whether or not
     * loading succeeded.
     */
    private boolean isOpenCvLoaded;
    @BindView(R.id.layout_content_main)
    FrameLayout mContentMain;
    @BindView(R.id.relHisto)
    RelativeLayout mRelHisto;
    @BindView(R.id.frame_image)
    ImageView mImgPlaceHolder;
    @BindView(R.id.centerMarker)
    CenterMarkerRect mCenterMarker;
    @BindView(R.id.imgHisto)
    ImageView mImgHisto;
    @BindView(R.id.crnMeter)
    Chronometer mCrnMeter;
    @BindView(R.id.txtHrTimer)
    TextView mTxtHourTimer;
    @BindView(R.id.txtMinTimer)
    TextView mTxtMinTimer;
    @BindView(R.id.txtSecTimer)
    TextView mTxtSecTimer;
    @BindView(R.id.imgAppLogo)
    ImageView mImgAppLogo;
    @BindView(R.id.btn_help)
    ImageButton mImgHelp;
    @Nullable
    @BindView(R.id.frmRoot)
    FrameLayout mFrmRoot;
    @BindView(R.id.customGridLines)
    GridLines mGrid;
    @BindView(R.id.txtNoSignle)
    TextView mTxtNoSignal;
    @BindView(R.id.imgRecordIndicator)
    ImageView mImgRecordIndicator;
    @BindView(R.id.prgVolumeLevel)
    ProgressBar mPrgVolumeLevel;
    @BindView(R.id.frmRecordTitle)
    FrameLayout frmRecordTitle;
    @BindView(R.id.lnrRecordTitle)
    LinearLayout mLnrRecordView;
    @BindView(R.id.cameraSurface)
    SurfaceView mResultView;
    @BindView(R.id.list_settings)
    ExpandableListView mExpListView;
    @BindView(R.id.imgCapture)
    Button mImgCapture;

    /**
     * Tracks whether onSettingsClicked last added or removed the NavigationFragment, so each click
     * flips between the two.
     */
    private boolean navigationFragmentAdded = false;
    private Toolbar mToolbar;

    /**
     * These are platform fragments held by getFragmentManager, unlike the menu screens, which go
     * through the support fragment manager in loadMenuFragment.
     */
    private Fragment mOptionFragment, mNavigationFragment;
    private FrameLayout mMenuFragContainer;
    /**
     * Flipped by onProfileClicked to show or hide the options container; it starts false.
     */
    private boolean mOptionsVisible;


    //Zoom
    private float MAX_ZOOM = 1.5f;
    private float MIN_ZOOM = 1f;

    private NavigationController mNavController;
    private boolean mIsNormalRecordingOn, mIsTimeLapseOn;

    /**
     * Path of the last recording handed to conversion; checkForRunningFfmpegTasks deletes that
     * file if the service is still running when the activity is destroyed.
     */
    private String mFfmpegInputVideoPath;
    /**
     * Elapsed recording time shown in the three timer views; startCounter's ticks advance it and
     * onFinish resets it to zero.
     */
    private int hour, min, sec;
    /**
     * Total run of the recording counter: 86,400,000 ms is 24 hours, ticking every 1000 ms, after
     * which onFinish resets the display.
     */
    private long countTimer = 86400000;
    private long second = 1000;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Created in onCreate and set to null by destroyConnections; the lifecycle methods that touch
     * it check for null, while most click paths assume it exists.
     */
    private UVCCameraHandlerMultiSurface mCameraHandler;

    /**
     * The Surface's hashCode serves as the id under which startPreview registers the texture
     * view's surface with the multi-surface handler.
     */
    private int mPreviewSurfaceId;

    private ToggleButton mCameraButton;

    private ImageView mRecordingButton;

    private CountDownTimer mCountDownTimer;

    /**
     * Initialisers read the static preview size as it stands when the instance is constructed;
     * onOpen replaces both with the sizes it picks.
     */
    private FrameResolution mSelectedGrabberRes = new FrameResolution(PREVIEW_WIDTH, PREVIEW_HEIGHT);
    private FrameResolution mSelectedRecRes = new FrameResolution(RECORDING_WIDTH, RECORDING_HEIGHT);
    /**
     * One instance of each picker is reused for every show call.
     */
    private FrameRecordingResSelector frameRecordingResSelector = new FrameRecordingResSelector();
    private FrameGrabberResSelector frameGrabberResSelector = new FrameGrabberResSelector();
    /**
     * Supported sizes reported by the open camera, sorted in place by onOpen; null until the first
     * camera opens, and returned as is by getGrabberRes.
     */
    private ArrayList<FrameResolution> mLstFrameRes;
    private CameraComponent cameraComponent;
    /**
     * True while the camera content is on screen rather than a menu fragment; onBackPressed uses
     * it to choose between the exit dialog and back-stack navigation.
     */
    private boolean mIsCameraPreviewVisible = true;
    private String usbDeviceName = "";
    private UVCCameraTextureView view;
    private Intent ffmpegServiceIntent;
    private FFmpegConverterService mFfmpegConverterService;
    /**
     * Set when the converter binds and cleared on disconnect or unbind; it guards
     * stopFfmpegCommand and the unbind in onDestroy.
     */
    private boolean mIsServiceBound;
    private Unbinder unbinder;

    private FirebaseUtils mFirebaseUtils;

    /**
     * Shared by the record button, the still-capture button and the help button, dispatched on the
     * view id.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case R.id.capture_button:
                    onRecordingClick();
                    break;
                case R.id.imgCapture:
                    if (mCameraHandler.isOpened()) {
                        // The still is requested only with an open camera and write permission;
                        // the toast appears as soon as captureStill is called, without waiting for
                        // the save.
                        if (checkPermissionWriteExternalStorage()) {
                            mFirebaseUtils.logEvent(FirebaseUtils.EVENT_CAPTURE_IMAGE, null);
                            mCameraHandler.captureStill();
                            Toast.makeText(MainActivity.this, "Image saved to gallery", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.btn_help:
                    showAppInfoPopup();
                    break;
            }
        }
    };
    /**
     * Installed on the root frame only while recording. Each finger release flips the recording
     * indicator, and returning true consumes every touch on the root while it is set.
     */
    View.OnTouchListener activityTouched = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_UP:
                    if (mCameraHandler.isRecording())
                        toggleAnimation(!isRecordingTitleShown);
                    break;
            }
            return true;
        }
    };

    /**
     * Checking the toggle while the camera is closed opens the device picker. Unchecking it, or
     * checking it while already open, shows the no-signal text, closes the camera and forces the
     * toggle off. That forced change does not re-enter here, because setCameraButtonChecked
     * detaches the listener first.
     */
    private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener
            = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
            switch (compoundButton.getId()) {
                case R.id.camera_button:
                    if (isChecked && !mCameraHandler.isOpened()) {
                        CameraDialog.showDialog(MainActivity.this);
                    } else {
                        showPlaceHolder(true);
                        mCameraHandler.close();
                        setCameraButton(false);
                    }
                    break;
            }
        }
    };

    /**
     * Returns true, consuming the long press, whenever the camera is open, even if the permission
     * check fails and no still is taken; otherwise returns false so default long-click handling
     * runs.
     */
    private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View view) {
            switch (view.getId()) {
                case R.id.camera_view:
                    if (mCameraHandler.isOpened()) {
                        if (checkPermissionWriteExternalStorage()) {
                            mCameraHandler.captureStill();
                        }
                        return true;
                    }
            }
            return false;
        }
    };

    /**
     * Receives device events from mUSBMonitor. UI work is pushed onto the main thread with
     * runOnUiThread or the helpers that wrap it.
     */
    private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener
            = new USBMonitor.OnDeviceConnectListener() {
        void showDeviceName(final UsbDevice device) {
            // Stores the product name for the drawer and toasts it; it is reached only through
            // runOnUiThread in onConnect.
            setUsbDeviceName(device.getProductName());
            Toast.makeText(MainActivity.this, device.getProductName(), Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onAttach(final UsbDevice device) {
        }

        @Override
        public void onConnect(final UsbDevice device,
                              final USBMonitor.UsbControlBlock ctrlBlock, final boolean createNew) {
            // UsbDevice.getProductName can return null, so the name is shown only when there is
            // one; the camera opens either way.
            if (device != null && device.getProductName() != null) {
                MainActivity.this.runOnUiThread(()-> showDeviceName(device));
            }
            // The camera must be open before startPreview asks the handler to preview, hence this
            // order.
            mCameraHandler.open(ctrlBlock);
            startPreview();
        }

        @Override
        public void onDisconnect(final UsbDevice device,
                                 final USBMonitor.UsbControlBlock ctrlBlock) {
            if (mCameraHandler != null) {
                // The handler close goes through queueEvent with zero delay, while the toggle,
                // placeholder and toast updates are issued straight away.
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mCameraHandler.close();
                    }
                }, 0);
                setCameraButton(false);
                showPlaceHolder(false);
                showToast("Preview disconnected");
            }
        }

        @Override
        public void onDettach(final UsbDevice device) {
            showPlaceHolder(false);
        }

        @Override
        public void onCancel(final UsbDevice device) {
            setCameraButton(false);
        }
    };

    /**
     * isPreviewing is set by onStartPreview and cleared by onStopPreview and onError.
     * isRecordingTitleShown is the last state given to toggleAnimation, which the root touch
     * listener inverts.
     */
    private boolean isPreviewing, isRecordingTitleShown;
    long startTime;

    private USBMonitor mUSBMonitor;

    private CameraViewInterface mUVCCameraView;
    AlertDialog.Builder builder;

    /**
     * The binder is cast to FFmpegConverterService.ServiceBinder to reach the running service,
     * which checkForRunningFfmpegTasks uses to stop the current command.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FFmpegConverterService.ServiceBinder binder = (FFmpegConverterService.ServiceBinder) service;
            mFfmpegConverterService = binder.getService();
            mIsServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIsServiceBound = false;
        }
    };

    /**
     * Created on the first delivered frame and cancelled in onDestroy.
     */
    Timer timer;

    /**
     * Runs on the Timer's own thread every 2 seconds and draws from whichever frame arrived last;
     * nothing happens until the first frame sets mTempBitmap.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (mTempBitmap != null) {
                drawHistogram(mTempBitmap);
            }
        }
    };
    Bitmap mTempBitmap;

    /**
     * Turns a frame into a line plot of its first three channel histograms. Each channel is
     * counted into 256 bins, scaled to the frame height and drawn in its own colour on a black
     * canvas the size of the frame. The result is posted to mImgHisto in onPostExecute on the UI
     * thread. Any exception leaves the result null, which clears the image.
     */
    private void drawHistogram(final Bitmap srcBitmap) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap histoBitmap = null;
                try {
                    Mat source = new Mat();
                    Utils.bitmapToMat(srcBitmap, source);
                    Size size = source.size();
                    // 256 bins over the half-open range [0, 256) give each 8-bit intensity its own
                    // bin.
                    MatOfInt histSize = new MatOfInt(new int[]{256});
                    int h = (int) size.height;
                    MatOfFloat ranges = new MatOfFloat(0f, 256f);

                    // Colour i is used for channel i. Utils.bitmapToMat yields RGBA, so channel 0
                    // is drawn in red, 1 in green and 2 in blue, each at level 200 with full
                    // alpha.
                    Scalar[] array_RGB = {new Scalar(200, 0, 0, 255), new Scalar(0, 200, 0, 255),
                            new Scalar(0, 0, 200, 255)};
                    MatOfInt[] arrayChannels = {new MatOfInt(new int[]{0}), new MatOfInt(new int[]{1}),
                            new MatOfInt(new int[]{2})};
                    Mat[] array = {new Mat(), new Mat(), new Mat()};

                    // The plot canvas has the same size and type as the source frame, cleared to
                    // black. A 640x480 frame gives a 640x480 plot.
                    Mat histImage = Mat.zeros(size, source.type());

                    for (int i = 0; i < arrayChannels.length; i++) {
                        // An empty Mat as mask means every pixel of the frame is counted.
                        Imgproc.calcHist(Collections.singletonList(source), arrayChannels[i], new Mat(), array[i],
                                histSize, ranges);
                        // Scale the histogram so its highest bin reaches the image height
                        Core.normalize(array[i], array[i], h, 0, Core.NORM_INF);

                        // Each bin advances width / 256 px on x, so the 256 bins span the frame's
                        // width (5 px each at 1280). Y is flipped so higher counts sit nearer the
                        // top. With h = 480, a bin normalised to 480 lands at y = 0.
                        for (int j = 1; j < 256; j++) {
                            // Bin counts are read after normalising. With h = 480, a bin at half
                            // the peak becomes 240 and is plotted at y = 480 - 240 = 240.
                            Point p1 = new Point((j - 1) * size.width / 256, h - Math.round(array[i].get(j - 1, 0)[0]));
                            Point p2 = new Point(j * size.width / 256, h - Math.round(array[i].get(j, 0)[0]));
                            // Segments are 10 px thick. At 640 px wide the bins are only 2.5 px
                            // apart, so neighbouring segments merge into a solid band.
                            Imgproc.line(histImage, p1, p2, array_RGB[i], 10, Imgproc.LINE_8, 0);
                        }
                    }
                    for (int i = 0; i < array.length; i++) {
                        calculationsOnHistogram(array[i]);
                    }
                    // The bitmap takes the Mat's size, the frame size, and ARGB_8888, which
                    // matToBitmap accepts for this 4-channel Mat.
                    histoBitmap = Bitmap.createBitmap(histImage.cols(), histImage.rows(), Bitmap.Config.ARGB_8888);
                    Utils.matToBitmap(histImage, histoBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return histoBitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                updateHistoImage(bitmap);
            }
        }.execute();
    }

    /**
     * Builds compartments from one channel's histogram and runs the HistogramHelper steps in a
     * fixed order: the set-wide sum and average first, then, for each compartment index, its sum,
     * average, average percentage and percentage.
     */
    private void calculationsOnHistogram(Mat mat) {
        SparseArray<ArrayList<Float>> compartments = HistogramHelper.createCompartments(mat);
        HistogramHelper.sumCompartmentsValues(compartments);
        HistogramHelper.averageValueOfCompartments(compartments);

        for (int i = 0; i < compartments.size(); i++) {
            HistogramHelper.sumCompartmentValues(i, compartments);
            HistogramHelper.averageValueOfCompartment(i, compartments);
            HistogramHelper.averagePercentageOfCompartment(i, compartments);
            HistogramHelper.percentageOfCompartment(i, compartments);
        }
    }

    /**
     * Clears the old image before setting the new one; a null bitmap from a failed draw leaves the
     * view empty.
     */
    private void updateHistoImage(Bitmap histoBitmap) {
        try {
            mImgHisto.setImageBitmap(null);
            mImgHisto.setImageBitmap(histoBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The order of steps matters. ButterKnife.bind must come before any bound view is used, view
     * must be found before resetAllSettings flips it, and setUpDrawerLayout must create
     * mDrawerLayout before getDataFromBundle can lock the drawer.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseUtils = FirebaseUtils.getInstance(MainActivity.this);
        getApplicationComponent().inject(MainActivity.this);
        setContentView(R.layout.activity_main_drawer);

        // Loads the OpenCV native libraries packaged with the app; Mat and Imgproc calls in
        // drawHistogram need them.
        isOpenCvLoaded = OpenCVLoader.initDebug();
        Util.debug("Open cv loaded " + isOpenCvLoaded);

        unbinder = ButterKnife.bind(this);
        mRelHisto.setVisibility(View.GONE);

        mRecordingButton = (ImageView) findViewById(R.id.capture_button);
        mRecordingButton.setOnClickListener(mOnClickListener);
        mImgCapture.setOnClickListener(mOnClickListener);
        mImgHelp.setOnClickListener(mOnClickListener);

        mRecordingButton.setVisibility(View.VISIBLE);

        // The texture view delivers frames to videoFrameBitmap through setReceiver and is also the
        // surface source for the camera handler.
        view = (UVCCameraTextureView) findViewById(R.id.camera_view);
        view.setReceiver(this);
        view.setOnLongClickListener(mOnLongClickListener);
        mUVCCameraView = view;

        mUVCCameraView.setAspectRatio(PREVIEW_WIDTH / (float) PREVIEW_HEIGHT);
        mGrid.setNumberOfColumns(3);
        mGrid.setLineColor(Color.WHITE);
        mGrid.setStrokeWidth(2);

        view.setMaxScale(MAX_ZOOM);
        view.setMinScale(MIN_ZOOM);
        // Pinch zoom starts disabled; enableZoom and flip switch it later.
        view.setUpTouchEvents(false);
        startTime = SystemClock.elapsedRealtime();
        mUSBMonitor = new USBMonitor(this, mOnDeviceConnectListener);
        // The handler is built around the texture view with the preview size current at this
        // point; resetAllSettings, which runs later, changes only the fields and does not resize
        // it.
        mCameraHandler = UVCCameraHandlerMultiSurface.createHandler(this, mUVCCameraView, 1, PREVIEW_WIDTH, PREVIEW_HEIGHT, PREVIEW_MODE);
        mCameraHandler.addCallback(MainActivity.this);
        mMenuFragContainer = (FrameLayout) findViewById(R.id.menu_fragment_container);

        // Adds the options fragment and shows its container, resets view settings, builds the
        // drawer, then handles launch extras.
        loadFragments();
        resetAllSettings();
        setUpDrawerLayout();
        getDataFromBundle(getIntent().getExtras());
    }

    /**
     * Load fragments into the options drawer.
     */
    private void loadFragments() {
        // Adds the options fragment to its container through the platform fragment manager, shows
        // that container and hides the video tools panel.
        if (mOptionFragment == null) {
            mOptionFragment = new OptionsFragment();
        }
        Util.addFragment(getFragmentManager(), R.id.fragmentContainerOptions, mOptionFragment);
        findViewById(R.id.fragmentContainerOptions).setVisibility(View.VISIBLE);
        findViewById(R.id.video_tools).setVisibility(View.GONE);
    }

    /**
     * Opens updateUrl with ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task.
     */
    private void redirectToPlayStore(String updateUrl) {

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(updateUrl));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Acts only when the extras hold the conversion-notification flag set to true. Then it opens
     * the gallery filtered to time-lapse videos, with no top margin, the drawer locked and the
     * action bar hidden.
     */
    private void getDataFromBundle(Bundle bundle) {
        if (bundle != null && bundle.containsKey(Constants.IS_FROM_FFMPEG_NOTFN)
                && bundle.getBoolean(Constants.IS_FROM_FFMPEG_NOTFN)) {
            Bundle bundleType = new Bundle();
            bundleType.putString(Constants.MEDIA_TYPE, Constants.MEDIA_TIME_LAPSE_VIDEOS);
            FragmentManager fragmentManager = getSupportFragmentManager();
            // A GalleryFragment already on top of the back stack is popped first, so reopening
            // does not stack two galleries. The entry name works as a tag lookup because
            // loadMenuFragment uses the class's simple name for both.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                FragmentManager.BackStackEntry backEntry= fragmentManager.getBackStackEntryAt
                        (fragmentManager.getBackStackEntryCount() - 1);
                android.support.v4.app.Fragment fragment= fragmentManager.findFragmentByTag
                        (backEntry.getName());
                if (fragment != null && fragment instanceof GalleryFragment) {
                    fragmentManager.popBackStackImmediate();
                }
            }
            loadMenuFragment(GalleryFragment.newInstance(), true, bundleType);
            setMarginToFragContainer(false);
            setDrawerEnabling(false);
        }
    }

    /**
     * With setMargin true the menu container is pushed down by the action bar's current height so
     * content sits below it; with false it fills from the top.
     */
    private void setMarginToFragContainer(boolean setMargin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                mMenuFragContainer.getLayoutParams();
        if (setMargin) {
            if (getSupportActionBar() != null)
                params.setMargins(0, getSupportActionBar().getHeight(), 0, 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        mMenuFragContainer.setLayoutParams(params);
    }

    /**
     * Makes the toolbar the action bar and builds the drawer list. The navigation icon opens or
     * closes the drawer by hand. The toggle keeps the toolbar transparent in both settled states
     * and refreshes the drawer settings each time it opens.
     */
    private void setUpDrawerLayout() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mNavController = new NavigationController(MainActivity.this, mExpListView);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setMenuList();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                } else {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                }
            }
        });
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                mToolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            /** Called when a drawer has settled in a completely closed state */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                mToolbar.setBackgroundColor(Color.TRANSPARENT);
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mToolbar.setBackgroundColor(Color.TRANSPARENT);
                mNavController.updateSettings();
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // syncState matches the toolbar indicator to the drawer's current open or closed state.
        mDrawerToggle.syncState();
        mDrawerToggle.setDrawerIndicatorEnabled(true);
    }

    /**
     * The adapter must be set before updateSettings and setListeners act on the list.
     */
    private void setMenuList() {
        mExpListView.setAdapter(mNavController.prepareDataList());
        mNavController.updateSettings();
        mNavController.setListeners();
    }

    /**
     * Starts the handler's preview at once and moves the view work to the UI thread. The texture
     * view's surface is registered only if its SurfaceTexture exists yet; the record button is
     * shown either way.
     */
    private void startPreview() {

        mCameraHandler.startPreview();
        runOnUiThread(() -> {
            showPlaceHolder(false);
            try {
                final SurfaceTexture st = mUVCCameraView.getSurfaceTexture();
                if (st != null) {
                    final Surface surface = new Surface(st);
                    mPreviewSurfaceId = surface.hashCode();
                    mCameraHandler.addSurface(mPreviewSurfaceId, surface, false);
                    mCameraHandler.addCallback(MainActivity.this);
                }
                mRecordingButton.setVisibility(View.VISIBLE);
            } catch (final Exception e) {
                Log.w(TAG, e);
            }
        });
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Applies the same extras check to intents delivered to this running instance.
        getDataFromBundle(intent.getExtras());
    }

    @Override
    public void onCreate(Surface surface) {

    }

    @Override
    public void onFrameAvailable() {

    }

    /**
     * Shows the help layout titled with the installed versionName. If the package lookup fails,
     * the layout is already set, so the dialog still opens, only without a title.
     */
    private void showAppInfoPopup() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        try {
            LayoutInflater inflater = getLayoutInflater();
            View aboutView = inflater.inflate(
                    R.layout.layout_faq, null);

            builder.setView(aboutView);
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            builder.setTitle("Welcome to Recto" + "  " + pInfo.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * setCancelable(false) stops back presses and outside taps from dismissing it, so the only way
     * out is the button that opens updateUrl.
     */
    private void showForceUpdateDialog(final String updateUrl) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.update_dialog_title)
                .setMessage(R.string.update_dialog_content)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        redirectToPlayStore(updateUrl);
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onUpdateNeeded(String updateUrl) {
        showForceUpdateDialog(updateUrl);
    }

    /**
     * Registers the monitor only once; an exception is printed so super.onStart still runs.
     */
    @Override
    protected void onStart() {
        try {
            if (!mUSBMonitor.isRegistered()) {
                mUSBMonitor.register();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    /**
     * Compares the installed version code with the remote-config value. Equal or higher opens the
     * camera; lower asks ForceUpdateChecker to prompt. A non-numeric remote value
     * throws NumberFormatException, which the catch absorbs.
     */
    @Override
    protected void onResume() {
        try {
            // Skipped after destroyConnections has nulled the view and handler, and whenever a
            // preview is already running.
            if (mUVCCameraView != null && mCameraHandler != null) {
                if (!mCameraHandler.isPreviewing()) {
                    FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                    if (firebaseRemoteConfig.getBoolean("force_update_required")) {
                        String currentVersionCode = firebaseRemoteConfig.getString
                                ("force_update_current_version_code");
                        int appCurrentVersionCode = ForceUpdateChecker.
                                getCurrentVersionCode(this);
                        if (appCurrentVersionCode >= Integer.valueOf(currentVersionCode)) {
                            openConnection();
                        } else if (appCurrentVersionCode < Integer.valueOf(currentVersionCode)) {
                            ForceUpdateChecker.with(this)
                                    .onUpdateNeeded(this).check();
                        }
                    } else {
                        // With the remote flag off, the version check is skipped and the device
                        // picker is offered directly.
                        openConnection();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Recording is stopped before the preview is closed, so the recorder is finalised while the
     * camera is still open; the counter, record button and touch listener are reset with it.
     */
    @Override
    protected void onStop() {
        try {
            if (mCameraHandler != null) {
                if (mCameraHandler.isRecording()) {
                    mFrmRoot.setOnTouchListener(null);
                    stopCounter();
                    mRecordingButton.setImageResource(R.drawable.record_button_start);
                    mCameraHandler.stopRecording();
                }
            }
            // closeConnection stops the preview and then closes the camera; it runs only while a
            // preview is active.
            if (mUVCCameraView != null && mCameraHandler != null) {
                if (mCameraHandler.isPreviewing()) {
                    closeConnection();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * button for start/stop recording
     */
    private void onRecordingClick() {
        // Needs an open camera plus write-storage and audio permission; without any of these the
        // click does nothing. Starting and stopping mirror each other: analytics event, counter,
        // button image, handler call and root touch listener.
        if (mCameraHandler.isOpened()) {
            if (checkPermissionWriteExternalStorage() && checkPermissionAudio()) {
                if (!mCameraHandler.isRecording()) {
                    logRecordingEvent(true);
                    startCounter();
                    mRecordingButton.setImageResource(R.drawable.record_button_stop);
                    // Records at the current RECORDING size, which onOpen sets to 640x480 and
                    // changeRes can change before the next start.
                    mCameraHandler.startRecording(RECORDING_WIDTH, RECORDING_HEIGHT);
                    mFrmRoot.setOnTouchListener(activityTouched);
                } else {
                    mFrmRoot.setOnTouchListener(null);
                    logRecordingEvent(false);
                    stopCounter();
                    mRecordingButton.setImageResource(R.drawable.record_button_start);
                    mCameraHandler.stopRecording();
                }
            }
        }
    }

    /**
     * callbackmethods from UVCCameraHandler
     */
    @Override
    public void onOpen() {
        FrameResolution supportedresolution = null;
        List<FrameResolution> list = mCameraHandler.getSupportedSizeList();
        if (list != null && !list.isEmpty()) {
            // The cast takes the handler's list to be an ArrayList. The sort then reorders that
            // same object, so getGrabberRes returns it in sorted order.
            mLstFrameRes = (ArrayList<FrameResolution>) list;

            // Sorts ascending when both width and height differ in the same direction. A pair
            // where one side is larger and the other smaller compares by area, so the order is
            // the same as by area throughout.
            Collections.sort(mLstFrameRes, new Comparator<FrameResolution>() {
                @Override
                public int compare(FrameResolution o1, FrameResolution o2) {
                    if (o1.getWidth() == o2.getWidth() && o1.getHeight() == o2.getHeight()) {
                        return 0;
                    } else if (o1.getWidth() > o2.getWidth() && o1.getHeight() > o2.getHeight()) {
                        return 1;
                    } else if (o1.getWidth() < o2.getWidth() && o1.getHeight() < o2.getHeight()) {
                        return -1;
                    }
                    // Example of a mixed pair: 800x600 against 1024x400 has a wider second size
                    // but a taller first one, so areas decide; 480000 - 409600 is positive and
                    // 800x600 sorts after.
                    return o1.getWidth() * o1.getHeight() - o2.getWidth() * o2.getHeight();
                }
            });

            // After the sort, this loop leaves supportedresolution on the last, largest size while
            // logging each one.
            for (FrameResolution frameResolution : mLstFrameRes) {
                supportedresolution = frameResolution;
                Util.debug("Width X height : Supported Width X height  " + frameResolution.getWidth() + "x" + frameResolution.getHeight());
            }

            // Prefers 640x480 when the camera lists it; otherwise the first entry, the smallest
            // after sorting, becomes the preview size.
            int index = -1;
            for (int i = 0; i < mLstFrameRes.size(); i++) {
                FrameResolution frameResolution = mLstFrameRes.get(i);
                if (frameResolution.getWidth() == 640 && frameResolution.getHeight() == 480) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                PREVIEW_WIDTH = mLstFrameRes.get(index).getWidth();
                PREVIEW_HEIGHT = mLstFrameRes.get(index).getHeight();
            } else {
                PREVIEW_WIDTH = mLstFrameRes.get(0).getWidth();
                PREVIEW_HEIGHT = mLstFrameRes.get(0).getHeight();
            }

            // Index 3 of getRecordingRes is 640x480, so every camera open resets the recording
            // size to 640x480, replacing any earlier changeRes choice.
            RECORDING_WIDTH = getRecordingRes().get(3).getWidth();
            RECORDING_HEIGHT = getRecordingRes().get(3).getHeight();
            mSelectedGrabberRes = new FrameResolution(PREVIEW_WIDTH, PREVIEW_HEIGHT);
            mSelectedRecRes = new FrameResolution(RECORDING_WIDTH, RECORDING_HEIGHT);
            if (supportedresolution != null) {
                Util.debug("Highest Res supportedHighest res " + supportedresolution.getWidth() + "X" +
                        supportedresolution.getHeight());
                Util.debug("PREVIEW_WIDTH:" + PREVIEW_WIDTH + " " + "PREVIEW_HEIGHT:" + PREVIEW_HEIGHT);
                // The handler is resized to the chosen preview size onto a new Surface wrapping
                // the texture view's SurfaceTexture.
                mCameraHandler.resize(PREVIEW_WIDTH, PREVIEW_HEIGHT, new Surface(mUVCCameraView.getSurfaceTexture()));
            }
        }
    }

    @Override
    public void onClose() {
        showPlaceHolder(true);
    }

    @Override
    public void onStartPreview() {
        // The flag is set before the placeholder is hidden; isPreviewOn reads it.
        isPreviewing = true;
        showPlaceHolder(false);
        try {
            Util.debug("isPreviewing " + mCameraHandler.isPreviewing());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStopPreview() {
        isPreviewing = false;
        showPlaceHolder(true);
    }

    @Override
    public void onStartRecording(final String path) {
    }

    /**
     * Acts only when time-lapse is on: two toasts, and, if a speed is selected, the path is stored
     * for later cleanup. One second later the converter is started, but only if the file exists by
     * then.
     */
    @Override
    public void onStopRecording(final String videoPath) {
        if (mNavController.isTimeLapseOn()) {
            Toast.makeText(MainActivity.this,
                    getString(R.string.time_lapse_message),
                    Toast.LENGTH_LONG).show();
            Toast.makeText(MainActivity.this, getString(R.string.time_lapse_gallery_message),
                    Toast.LENGTH_SHORT).show();
            if (!TextUtils.isEmpty(mNavController.getSelectedTimeLapseSpeed())) {
                mFfmpegInputVideoPath = videoPath;
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    startServiceIfFileExists(videoPath);
                }, 1000);
            }
        }
    }

    /**
     * A missing file starts nothing and leaves no trace beyond mFfmpegInputVideoPath.
     */
    void startServiceIfFileExists(String filePath) {
        File ffmpegInputFile = new File(filePath);
        if (ffmpegInputFile.exists()) {
            startFFmpegService(filePath);
        }
    }

    @Override
    public void onError(final Exception e) {
        // Only the preview flag is cleared here; the placeholder and toggle are left as they were.
        isPreviewing = false;
        e.printStackTrace();
        Log.e(TAG, "Error " + e.getMessage());
    }

    /**
     * Confirming releases the handler and monitor before finish(); onDestroy later calls
     * destroyConnections again, which finds them null and skips them.
     */
    private void showExitDialog() {
        builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.exit_dialog_message))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        destroyConnections();
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * The null checks let this run twice without harm. Monitor destroy errors are printed, not
     * raised, and the view and button references are dropped along with the handler and monitor.
     */
    private void destroyConnections() {
        if (mCameraHandler != null) {
            mCameraHandler.release();
            mCameraHandler = null;
        }
        if (mUSBMonitor != null) {
            try {
                mUSBMonitor.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mUSBMonitor = null;
        }
        mUVCCameraView = null;
        mCameraButton = null;
        mRecordingButton = null;
    }

    @OnClick(R.id.btn_open_navigation_options)
    public void openNavigationClicked() {
        // Shows the video navigation panel and hides the tools panel; onButtonCloseClick restores
        // the tools and options.
        videoToolsConfigNav();
    }

    @OnClick(R.id.buttonClose)
    public void onButtonCloseClick() {
        videoConfigPanel();
    }

    /**
     * The same NavigationFragment instance is reused for every add, and removal clears everything
     * in its container.
     */
    @OnClick(R.id.settings)
    public void onSettingsClicked() {
        if (!navigationFragmentAdded) {
            if (mNavigationFragment == null) {
                mNavigationFragment = new NavigationFragment();
            }
            Util.addFragment(getFragmentManager(), R.id.navigation_container, mNavigationFragment);
            navigationFragmentAdded = true;
        } else {
            Util.removeAllFragmentsIn(getFragmentManager(), R.id.navigation_container);
            navigationFragmentAdded = false;
        }
    }


    @OnClick(R.id.profile)
    public void onProfileClicked() {
        if (mOptionsVisible) {
            findViewById(R.id.fragmentContainerOptions).setVisibility(View.GONE);
            mOptionsVisible = false;
        } else {
            findViewById(R.id.fragmentContainerOptions).setVisibility(View.VISIBLE);
            mOptionsVisible = true;
        }
    }

    /**
     * to access from CameraDialog
     */
    @Override
    public USBMonitor getUSBMonitor() {
        return mUSBMonitor;
    }

    @Override
    public void onDialogResult(boolean canceled) {
        if (canceled) {
            setCameraButton(false);
        }
    }

    /**
     * Sends one analytics event whose boolean records whether recording started or stopped.
     */
    private void logRecordingEvent(boolean started) {

        Bundle bundle = new Bundle();

        bundle.putBoolean(FirebaseUtils.KEY_RECORDING_STATE, started);
        mFirebaseUtils.logEvent(FirebaseUtils.EVENT_RECORDING_STATE, bundle);
    }

    private void logTogglePreviewEvent(boolean isPreviewOn) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(FirebaseUtils.KEY_PREVIEW, isPreviewOn);
        mFirebaseUtils.logEvent(FirebaseUtils.EVENT_TOGGLE_PREVIEW, bundle);
    }

    /**
     * Puts view settings back to defaults: preview size 640x480, zoom off with its toast,
     * histogram, marker and grid hidden, landscape orientation and no flip. In onCreate it runs
     * before any NavigationFragment exists, so the list refresh is skipped there.
     */
    private void resetAllSettings() {
        PREVIEW_WIDTH = DEFAULT_WIDTH;
        PREVIEW_HEIGHT = DEFAULT_HEIGHT;
        mOptionFragment = null;
        enableZoom(false);
        mRelHisto.setVisibility(View.GONE);
        mCenterMarker.setShowRect(false);
        mGrid.setShowGrid(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        view.flipView(false);
        if (mNavigationFragment != null)
            ((NavigationFragment) mNavigationFragment).setUpExpandlist();
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy");

        // With time-lapse on, a running converter is stopped and its input deleted; otherwise only
        // a bound service is unbound.
        if (mNavController.isTimeLapseOn()) {
            checkForRunningFfmpegTasks();
        } else if (mIsServiceBound) {
            unbindFfmpegService();
        }
        // Cancelling the Timer stops further histogram redraws.
        if (timer != null) {
            timer.cancel();
        }
        destroyConnections();
        super.onDestroy();
    }

    /**
     * Acts only while the converter service is running. It deletes the input file, stops the
     * current command if bound, unbinds and clears this app's notifications.
     */
    private void checkForRunningFfmpegTasks() {
        Log.v(TAG, "isMyServiceRunning:" + Util.isMyServiceRunning(FFmpegConverterService.class, this));
        if (Util.isMyServiceRunning(FFmpegConverterService.class, this)) {
            if (!TextUtils.isEmpty(mFfmpegInputVideoPath)) {
                Util.deleteFile(mFfmpegInputVideoPath);
            }
            if (mIsServiceBound) {
                mFfmpegConverterService.stopFfmpegCommand();
            }
            unbindFfmpegService();
            dismissOnGoingNotifications();
        }

    }

    private void dismissOnGoingNotifications() {
        // cancelAll clears every notification this app has posted, not only the conversion
        // progress one.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    private void closeConnection() {
        if (mCameraHandler != null) {
            // The preview is stopped before the camera is closed.
            mCameraHandler.stopPreview();
            mCameraHandler.close();
        }
    }

    /**
     * Offers the device picker only while the preview content is on screen and no preview runs, so
     * it never opens over a menu fragment.
     */
    private void openConnection() {
        Log.v(TAG, "openConnection-isPreviewing:" + mCameraHandler.isPreviewing());
        if (mContentMain != null && mContentMain.getVisibility() == View.VISIBLE
                && !mCameraHandler.isPreviewing()) {
            Log.v(TAG, "show camera dialog");
            CameraDialog.showDialog(MainActivity.this);
        }
    }

    private void setCameraButton(final boolean isOn) {
        // Goes through the activity's runOnUiThread overload that takes a delay, here 0.
        runOnUiThread(() -> {
            setCameraButtonChecked(isOn);
        }, 0);
    }

    // Updates the toggle without triggering its listener
    private void setCameraButtonChecked(boolean isOn) {
        // The listener is detached while the state is set and restored in finally, so the change
        // cannot start the open or close logic even if setChecked throws.
        if (mCameraButton != null) {
            try {
                mCameraButton.setOnCheckedChangeListener(null);
                mCameraButton.setChecked(isOn);
            } finally {
                mCameraButton.setOnCheckedChangeListener(mOnCheckedChangeListener);
            }
        }
    }

    private void showPlaceHolder(boolean isShown) {
        // Posted to the UI thread because the callers include USB monitor and camera handler
        // callbacks.
        runOnUiThread(() -> {
            setNoSignalVisible(isShown);
        });
    }

    protected ApplicationComponent getApplicationComponent() {
        return ((App) getApplication()).getApplicationComponent();
    }

    public void showToast(String msg) {
        runOnUiThread(() -> {
            Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Stores the product name and pushes it to the drawer's grabber label.
     */
    public void setUsbDeviceName(String usbDeviceName) {
        this.usbDeviceName = usbDeviceName;
        updateGrabberName();
    }


    public void updateGrabberName() {
        try {
            if (mNavController != null)
                mNavController.updateGrabberName(getUsbDeviceName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the flag that the preview's start sets and its stop or onError clears.
     */
    public boolean isPreviewOn() {
        try {
            return isPreviewing;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isRecording() {
        return mCameraHandler.isRecording();
    }

    public boolean isCenterMarkerVisible() {
        return mCenterMarker.isRectShown();
    }

    public boolean isHistoShown() {
        return mRelHisto.isShown();
    }

    public boolean isAppLogoShown() {
        return mImgAppLogo.isShown();
    }

    public boolean isGridVisible() {
        return mGrid.isGridShown();
    }

    /**
     * True only for reverse landscape; any other requested orientation, including unspecified,
     * counts as not rotated.
     */
    public boolean isRotated() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return false;
        }
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }

    public void showAppLogo() {
        if (mImgAppLogo.isShown()) {
            mImgAppLogo.setVisibility(View.GONE);
        } else {
            mImgAppLogo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after 500 ms on the UI thread. The connection is closed first; if the handler then
     * reports the camera closed, the picker is offered and a preview-on event is logged. Otherwise
     * it closes again, unchecks the toggle and logs preview-off.
     */
    public void toggleUSBConnection() {
        runOnUiThread(() -> {
            try {
                closeConnection();
                if (!mCameraHandler.isOpened()) {
                    openConnection();
                    logTogglePreviewEvent(true);
                } else {
                    closeConnection();
                    setCameraButton(false);
                    logTogglePreviewEvent(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 500);
    }

    /**
     * Any failure returns 0, which cannot be told apart from a real brightness of 0.
     */
    public int getGrabberBrightness() {
        try {
            return mCameraHandler.getValue(UVCCamera.PU_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void changeGrabberBrightness(int brightness) {
        try {
            mCameraHandler.setValue(UVCCamera.PU_BRIGHTNESS, brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the size used by the next startRecording and the drawer label; an ongoing
     * recording keeps its size, and mSelectedRecRes changes only through setSelectedRecRes.
     */
    public void changeRes(FrameResolution frameResolution) {
        if (frameResolution != null) {
            try {
                RECORDING_WIDTH = frameResolution.getWidth();
                RECORDING_HEIGHT = frameResolution.getHeight();
                if (mNavController != null)
                    mNavController.updateRecordingFrameRes(frameResolution.getWidth(), frameResolution.getHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike changeRes, this resizes the live preview at once onto a new Surface from the texture
     * view.
     */
    public void changeGrabberRes(FrameResolution frameResolution) {
        if (frameResolution != null) {
            try {
                PREVIEW_WIDTH = frameResolution.getWidth();
                PREVIEW_HEIGHT = frameResolution.getHeight();
                mCameraHandler.resize(PREVIEW_WIDTH, PREVIEW_HEIGHT, new Surface(mUVCCameraView.getSurfaceTexture()));
                if (mNavController != null)
                    mNavController.updateGrabberFrameRes(frameResolution.getWidth(), frameResolution.getHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reuses the one picker instance, tagged with its simple class name.
     */
    public void showFrameResDialog() {
        frameRecordingResSelector.show(getFragmentManager(), FrameRecordingResSelector.class.getSimpleName());
    }

    public void showGrabberFrameResDialog() {
        frameGrabberResSelector.show(getFragmentManager(), FrameGrabberResSelector.class.getSimpleName());
    }

    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Switches between landscape and reverse landscape; any other orientation goes to landscape.
     */
    public void rotate() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void toggleCenterMarker() {
        mCenterMarker.toggleRect();
    }

    public void toggleGrid() {
        mGrid.toggleGrid();
    }

    public void showHistogram() {
        if (mRelHisto.isShown()) {
            mRelHisto.setVisibility(View.GONE);
        } else {
            mRelHisto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new fixed list on each call, ascending from 192x144 to 1920x1080; onOpen depends on
     * 640x480 being at index 3.
     */
    public List<FrameResolution> getRecordingRes() {
        ArrayList<FrameResolution> list = new ArrayList<>();
        FrameResolution resolution144 = new FrameResolution(192, 144);
        FrameResolution resolution240 = new FrameResolution(320, 240);

        FrameResolution resolution360 = new FrameResolution(640, 360);
        FrameResolution resolution480 = new FrameResolution(640, 480);
        FrameResolution resolution720 = new FrameResolution(1280, 720);
        FrameResolution resolution1080 = new FrameResolution(1920, 1080);

        list.add(resolution144);
        list.add(resolution240);
        list.add(resolution360);
        list.add(resolution480);
        list.add(resolution720);
        list.add(resolution1080);
        return list;
    }

    /**
     * Null until a camera has opened and onOpen has stored its sorted sizes.
     */
    public List<FrameResolution> getGrabberRes() {
        return mLstFrameRes;
    }

    public FrameResolution getSelectedGrabberRes() {
        return mSelectedGrabberRes;
    }

    public void setSelectedGrabberRes(FrameResolution supportedresolution) {
        mSelectedGrabberRes = supportedresolution;
    }

    public FrameResolution getSelectedRecRes() {
        return mSelectedRecRes;
    }

    public void setSelectedRecRes(FrameResolution supportedresolution) {
        mSelectedRecRes = supportedresolution;
    }

    @Override
    public CameraComponent getComponent() {
        return App.getCameraComponent();
    }

    public String getUsbDeviceName() {
        return usbDeviceName;
    }

    /**
     * Milliseconds since the epoch as text, so two files created in the same millisecond get the
     * same name.
     */
    private static final String getDateTimeString() {
        return "" + new Date().getTime();
    }

    /**
     * Builds a file named after the current millisecond plus extension under the
     * FileUtils.DIR_NAME folder of the public directory for type. The mkdirs result is not
     * checked; a folder that cannot be written yields null.
     */
    File getCaptureFile(String type, String extension) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(type), FileUtils.DIR_NAME);
        Util.debug("path=" + dir.toString());
        dir.mkdirs();
        if (dir.canWrite()) {
            return new File(dir, getDateTimeString() + extension);
        }
        return null;
    }

    public boolean isViewFlipped() {
        return view.isFliped();
    }

    /**
     * Turning the flip on switches zoom off first; turning it off leaves zoom as it is.
     */
    public void flip() {
        if (!view.isFliped()) {
            enableZoom(false);
            view.flipView(true);
        } else {
            view.flipView(false);
        }
    }

    public boolean isZoomEnabled() {
        return view.shouldZoom();
    }

    /**
     * Touch handling is set first and the scale limits re-applied. The toast then follows the
     * view's own shouldZoom reading, and disabling also restores the view's unzoomed state.
     */
    public void enableZoom(boolean enableZoom) {
        view.setUpTouchEvents(enableZoom);
        view.setMaxScale(MAX_ZOOM);
        view.setMinScale(MIN_ZOOM);
        if (isZoomEnabled()) {
            showToast("Pinch to zoom");
        } else {
            view.restoreView();
            showToast("Zoom disabled");
        }
    }

    public void toggleAnimation(boolean isStart) {
        // The flag changes at once while the indicator update is posted to the UI thread, so a
        // quick second touch already sees the new state.
        isRecordingTitleShown = isStart;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isStart) {
                    mImgRecordIndicator.setVisibility(View.VISIBLE);
                } else {
                    mImgRecordIndicator.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each tick adds one second to the stored counter instead of reading millis. 59 seconds rolls
     * to the next minute, 59:59 rolls to the next hour, and the hour wraps after 23. The count
     * continues from whatever stopCounter last left, which is zero.
     */
    public void startCounter() {
        toggleAnimation(true);
        mCountDownTimer = new CountDownTimer(countTimer, second) {
            @Override
            public void onTick(long millis) {
                sec = sec + 1;
                if (sec == 60) {
                    min += 1;
                    sec = 0;
                }
                if (min == 60) {
                    min = 0;
                    hour += 1;
                }
                if (hour == 24) {
                    hour = 0;
                }

                mTxtSecTimer.setText(String.format("%02d", sec));
                mTxtMinTimer.setText(String.format("%02d", min) + ":");
                mTxtHourTimer.setText(String.format("%02d", hour) + ":");

            }

            @Override
            public void onFinish() {
                sec = 0;
                min = 0;
                hour = 0;
                mTxtHourTimer.setText("00" + ":");
                mTxtMinTimer.setText("00" + ":");
                mTxtSecTimer.setText("00");

            }
        };
        mCountDownTimer.start();
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so it is called directly to zero the fields
     * and the display before the timer is dropped.
     */
    public void stopCounter() {
        toggleAnimation(false);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer.onFinish();
            mCountDownTimer = null;
        }
    }

    /**
     * The drawer closes first. Only the gallery goes on the back stack and locks the drawer with
     * the action bar hidden. The two resolution screens get a top margin below the action bar. An
     * unknown item only closes the drawer.
     */
    public void onMenuSelected(String item, Bundle bundle) {
        closeDrawer();
        if (item.equals(Constants.MENU_ABOUT_US)) {
            loadMenuFragment(AboutUsFragment.newInstance(), false, bundle);
            setToolBarTitle(getString(R.string.about_us));
            setMarginToFragContainer(false);
            setDrawerEnabling(true);
        } else if (item.equals(Constants.MENU_FEEDBACK)) {
            loadMenuFragment(FeedbackFragment.newInstance(), false, bundle);
            setToolBarTitle(getString(R.string.feedback));
            setMarginToFragContainer(false);
            setDrawerEnabling(true);
        } else if (item.equals(Constants.MENU_GALLERY)) {
            loadMenuFragment(GalleryFragment.newInstance(), true, bundle);
            setToolBarTitle(getString(R.string.gallery));
            setMarginToFragContainer(false);
            setDrawerEnabling(false);
        } else if (item.equals(Constants.MENU_VIDEO_RESOLUTION)) {
            loadMenuFragment(VideoResolutionFragment.newInstance(), false, bundle);
            setToolBarTitle(getString(R.string.video_resolution));
            setMarginToFragContainer(true);
            setDrawerEnabling(true);
        } else if (item.equals(Constants.MENU_RECORDING_RESOLUTION)) {
            loadMenuFragment(RecordingResolutionFragment.newInstance(), false, bundle);
            setToolBarTitle(getString(R.string.recording_resolution));
            setMarginToFragContainer(true);
            setDrawerEnabling(true);
        }
    }

    private void setToolBarTitle(String title) {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(title);
    }

    /**
     * Hides the camera content before replacing whatever is in the menu container. The fragment's
     * simple class name is both its tag and its back-stack name, which getDataFromBundle relies
     * on. A null bundle leaves the arguments untouched.
     */
    private void loadMenuFragment(android.support.v4.app.Fragment fragment, boolean addToBackStack, Bundle bundle) {
        setCameraPreviewVisibility(false);
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.anim.slide_from_right, R.anim.slide_to_left,
                R.anim.slide_from_left, R.anim.slide_to_right);
        transaction.replace(R.id.menu_fragment_container, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack)
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commit();
    }

    @Override
    public void onBackPressed() {

        // On the camera screen back asks to exit. On a menu screen it pops the back stack and
        // returns to the camera when the last entry goes. A screen not on the stack goes straight
        // back to the camera, its fragment staying in the hidden container.
        if (mIsCameraPreviewVisible) {
            try {
                showExitDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
            if (backStackEntryCount > 0) {
                getSupportFragmentManager().popBackStackImmediate();
                if (backStackEntryCount == 1) {
                    setCameraPreviewVisibility(true);
                }
            } else if (backStackEntryCount == 0) {
                setCameraPreviewVisibility(true);
            }
        }
    }

    /**
     * Showing the camera again also offers the device picker if no preview is running, hides the
     * menu container and unlocks the drawer.
     */
    private void setCameraPreviewVisibility(boolean showCameraPreview) {
        if (showCameraPreview) {
            mIsCameraPreviewVisible = true;
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            mContentMain.setVisibility(View.VISIBLE);
            Log.v(TAG, "setPreviewVisibility-isPreviewing:" + mCameraHandler.isPreviewing());
            if (!mCameraHandler.isPreviewing()) {
                openConnection();
            }
            mMenuFragContainer.setVisibility(View.GONE);
            setDrawerEnabling(true);
        } else {
            mIsCameraPreviewVisible = false;
            mContentMain.setVisibility(View.GONE);
            mMenuFragContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when there is no action bar; disabling keeps the drawer locked closed and hides
     * the bar.
     */
    private void setDrawerEnabling(boolean enable) {
        if (getSupportActionBar() != null) {
            if (enable) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                getSupportActionBar().show();
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                getSupportActionBar().hide();
            }
        }
    }

    public void startStreamingClicked() {
        findViewById(R.id.video_tools).setVisibility(View.VISIBLE);
        findViewById(R.id.fragmentContainerOptions).setVisibility(View.GONE);
    }

    private void videoConfigPanel() {
        findViewById(R.id.video_navigation).setVisibility(View.GONE);
        findViewById(R.id.video_tools).setVisibility(View.VISIBLE);
        findViewById(R.id.fragmentContainerOptions).setVisibility(View.VISIBLE);
        btnOpenNavigation.setVisibility(View.VISIBLE);
    }

    private void videoToolsConfigNav() {
        findViewById(R.id.video_navigation).setVisibility(View.VISIBLE);
        findViewById(R.id.video_tools).setVisibility(View.GONE);
    }

    /**
     * Besides the no-signal text, tells the drawer list whether a preview is on, but only after
     * NavigationController reports its list is set.
     */
    private void setNoSignalVisible(boolean visible) {
        if (visible) {
            mTxtNoSignal.setVisibility(View.VISIBLE);

            if (mNavController != null) {
                if (mNavController.isDrawerListSet) {
                    mNavController.togglePreviewInAdapter(false);
                }
            }
        } else {
            mTxtNoSignal.setVisibility(View.GONE);

            if (mNavController != null) {
                if (mNavController.isDrawerListSet) {
                    mNavController.togglePreviewInAdapter(true);
                }
            }
        }
    }

    /**
     * Each frame replaces mTempBitmap, so only the newest is drawn on each 2-second tick. At 30
     * frames per second about 60 frames are skipped in between. The Timer is created once because
     * a TimerTask can be scheduled only once; a second schedule would throw IllegalStateException.
     */
    @Override
    public void videoFrameBitmap(Bitmap mSurfaceFrameBitmap) {
        try {
            this.mTempBitmap = mSurfaceFrameBitmap;
            if (timer == null) {
                timer = new Timer();
                timer.schedule(timerTask, 0, 2000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unbindFfmpegService() {
        // The flag is cleared at once, without waiting for onServiceDisconnected.
        unbindService(mServiceConnection);
        mIsServiceBound = false;
    }

    /**
     * Passes the input path and selected speed as extras. startService keeps the service running
     * after unbinding, and bindService gives the activity the handle checkForRunningFfmpegTasks
     * uses to stop it.
     */
    private void startFFmpegService(String filePath) {
        ffmpegServiceIntent = new Intent(this, FFmpegConverterService.class);
        ffmpegServiceIntent.putExtra(Constants.FFMPEG_INPUT_PATH, filePath);
        ffmpegServiceIntent.putExtra(Constants.FFMPEG_TIME_LAPSE_SPEED,
                mNavController.getSelectedTimeLapseSpeed());
        startService(ffmpegServiceIntent);
        bindService(ffmpegServiceIntent, mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }
}
