/*
 * Receives the broadcast sent after the user picks an app in the share chooser built by
 * ShareController. onReceive reads the media type from the extras into a field. It then logs one
 * analytics event for each other extra, using that extra's value as the selected app.
 */
package com.lanvonor.presentation.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.Set;

import util.FirebaseUtils;

/**
 * Receives the app chosen in the share chooser and logs it as a share event.
 */
public class SharingAppBroadcast extends BroadcastReceiver {

    private static final String TAG = SharingAppBroadcast.class.getSimpleName();

    /**
     * Set from the incoming intent inside the onReceive loop and read by logEvent, which takes the
     * media type from this field rather than from its arguments.
     */
    private String mMediaType;

    private void logEvent(Context context, String selectedApp) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseUtils.KEY_SHARE_MEDIA_TYPE, mMediaType);
        bundle.putString(FirebaseUtils.KEY_SHARE_MEDIA_SELECTED_APP, selectedApp);
        FirebaseUtils.getInstance(context).logEvent(FirebaseUtils.EVENT_SHARE_MEDIA, bundle);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent!=null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            Set<String> ks = extras.keySet();
            Iterator<String> iterator = ks.iterator();
            // An event is logged for every non-null extra but MediaType itself, such as the chosen
            // app that the chooser adds.
            while (iterator.hasNext()) {
                String key = iterator.next();
                // This check does not depend on key, so the media type is read on the first pass,
                // before any event is logged, whatever order the keys come in.
                if (intent.getExtras().containsKey(FirebaseUtils.KEY_SHARE_MEDIA_TYPE)) {
                    mMediaType = intent.getExtras().getString(FirebaseUtils.KEY_SHARE_MEDIA_TYPE);
                    Log.v(TAG, "MEDIA_TYPE" + intent.getExtras().getString(FirebaseUtils.KEY_SHARE_MEDIA_TYPE));
                }
                if (!FirebaseUtils.KEY_SHARE_MEDIA_TYPE.equals(key) && intent.getExtras().get(key) != null) {
                    logEvent(context, String.valueOf(intent.getExtras().get(key)));
                }
            }
        }
    }
}
