/*
 * Built with with(context), optionally given a listener through onUpdateNeeded (both return the
 * same instance for chaining), and then run with check(). check reads the required flag, the
 * version code and the store URL from FirebaseRemoteConfig and compares the code with the
 * installed package's versionCode.
 */
package com.lanvonor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Compares the installed version code with the one in remote config and tells the listener,
 * with the store URL, when the installed one is older and an update is required.
 */
public class ForceUpdateChecker {

    private static final String TAG = ForceUpdateChecker.class.getSimpleName();

    /**
     * The version code is kept in remote config as a string and parsed in check.
     */
    public static final String KEY_UPDATE_REQUIRED = "force_update_required";
    public static final String KEY_CURRENT_VERSION_CODE = "force_update_current_version_code";
    public static final String KEY_UPDATE_URL = "force_update_store_url";

    private final Context context;
    /**
     * May stay null; check then does nothing even when an update is required.
     */
    private OnUpdateNeededListener onUpdateNeededListener;

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    private ForceUpdateChecker(Context context) {
        this.context = context;
    }

    public static ForceUpdateChecker with(Context context) {
        return new ForceUpdateChecker(context);
    }

    public ForceUpdateChecker onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
        this.onUpdateNeededListener = onUpdateNeededListener;
        return this;
    }

    /**
     * A non-numeric remote version code throws NumberFormatException to the caller.
     */
    public void check() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The version code is only parsed while the flag is true. For example, installed 12 and
        // remote "15" calls the listener with the URL; remote "12" calls nothing.
        if (remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) {
            int requiredVersionCode = Integer.parseInt(remoteConfig.getString(KEY_CURRENT_VERSION_CODE));
            if (getCurrentVersionCode(context) < requiredVersionCode && onUpdateNeededListener != null) {
                onUpdateNeededListener.onUpdateNeeded(remoteConfig.getString(KEY_UPDATE_URL));
            }
        }
    }

    public static int getCurrentVersionCode(Context context) {
        try {
            // When the package lookup fails this returns 0, so any positive remote version code
            // then counts as newer.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getCurrentVersionCode", e);
            return 0;
        }
    }
}
