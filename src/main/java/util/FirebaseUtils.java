/*
 * Sends analytics events to Firebase through one eagerly created instance. getInstance stores a
 * FirebaseAnalytics handle in a static field on every call, and logEvent uses that field, so
 * getInstance must have run at least once before logEvent. The constants give the event names and
 * parameter keys that callers pass to logEvent.
 */
package util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseUtils {
    private final static FirebaseUtils instance = new FirebaseUtils();
    /**
     * Fixed at true, so the check in logEvent always passes and every event is sent.
     */
    private final boolean RELEASE = true;
    /**
     * Static and shared by all callers; each getInstance call replaces it with the handle for the
     * given context.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static final String KEY_RECORDING_RESOLUTION_HEIGHT = "RecordingResolutionHeight";
    public static final String KEY_RECORDING_RESOLUTION_WIDTH = "RecordingResolutionWidth";
    public static final String KEY_VIDEO_RESOLUTION_HEIGHT = "VideoResolutionHeight";
    public static final String KEY_VIDEO_RESOLUTION_WIDTH = "VideoResolutionWidth";
    public static final String KEY_RECORDING_STATE = "RecordingStarted";
    public static final String KEY_ENABLED = "Enabled";
    public static final String KEY_PREVIEW = "PreviewState";
    public static final String KEY_TIME_LAPSE_STATE = "isTimeLapseOn";
    public static final String KEY_TIME_LAPSE_SPEED = "SelectedSpeed";

    /**
     * Same string as Constants.MEDIA_TYPE but written out separately, so changing one does not
     * change the other.
     */
    public static final String KEY_SHARE_MEDIA_TYPE = "MediaType";
    public static final String KEY_SHARE_MEDIA_SELECTED_APP = "ShareMediaSelectedApp";

    public static final String MEDIA_TYPE_IMAGE = "Image";
    public static final String MEDIA_TYPE_VIDEO = "Video";

    public static final String EVENT_RECORDING_RESOLUTION = "RecordingResolutionChange";
    public static final String EVENT_VIDEO_RESOLUTION = "VideoResolutionChange";
    public static final String EVENT_RECORDING_STATE = "RecordingState";
    public static final String EVENT_GENERAL_BRIGHTNESS = "General_Brightness";
    public static final String EVENT_VIDEO_INPUT_BRIGHTNESS = "VideoInput_Brightness";
    public static final String EVENT_CAPTURE_IMAGE = "CaptureImage";
    public static final String EVENT_TOGGLE_PREVIEW = "TogglePreview";
    public static final String EVENT_FEATURE_FLIP_STATE = "Feature_FlipState";
    public static final String EVENT_FEATURE_ROTATE_STATE = "Feature_RotateState";
    public static final String EVENT_FEATURE_HISTOGRAM_STATE = "Feature_HistogramState";
    public static final String EVENT_FEATURE_CENTER_MARKER_STATE = "Feature_CenterMarkerState";
    public static final String EVENT_FEATURE_GRID_STATE = "Feature_GridState";
    public static final String EVENT_FEATURE_TIME_LAPSE_STATE = "Recording_TimeLapseState";
    public static final String EVENT_FEATURE_ZOOM_STATE = "Feature_ZoomState";
    public static final String EVENT_SHARE_MEDIA = "EventShareMedia";
    /**
     * These menu events take their names from Constants, so renaming a media or menu constant
     * there also renames the logged event.
     */
    public static final String EVENT_MENU_VIDEOS = Constants.MEDIA_VIDEOS;
    public static final String EVENT_MENU_TIME_LAPSE_VIDEOS = Constants.MEDIA_TIME_LAPSE_VIDEOS;
    public static final String EVENT_MENU_PHOTOS = Constants.MEDIA_PHOTOS;
    public static final String EVENT_MENU_FEEDBACK = Constants.MENU_FEEDBACK;
    public static final String EVENT_MENU_ABOUT_US = Constants.MENU_ABOUT_US;
    /**
     * Same value as Constants.FFMPEG_TIME_LAPSE_SPEED, though defined separately.
     */
    public static final String EVENT_TIME_LAPSE_SPEED = "TimeLapseSpeed";

    private FirebaseUtils() {
    }

    public static FirebaseUtils getInstance(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        return instance;
    }

    /**
     * params may be null for events with no parameters, which FirebaseAnalytics accepts.
     */
    public void logEvent(String event, Bundle params) {
        if (RELEASE)
            mFirebaseAnalytics.logEvent(event, params);
    }
}
