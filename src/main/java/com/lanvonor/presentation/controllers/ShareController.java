/*
 * Opens the system share chooser for one image or video file and records the share as an analytics
 * event. On API 22 and later, the chooser gets a broadcast PendingIntent to SharingAppBroadcast,
 * so logging waits until the user picks an app. On older versions, the event is logged at once,
 * without the chosen app. getInstance returns one shared instance built from the first context
 * passed in.
 */
package com.lanvonor.presentation.controllers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.lanvonor.R;

import java.io.File;

import util.FirebaseUtils;

public class ShareController {

    private static ShareController instance;
    private Context mContext;

    public ShareController(Context context) {
        this.mContext = context;
    }

    public static ShareController getInstance(Context context) {
        if (instance == null) {
            instance = new ShareController(context);
        }
        return instance;
    }

    private void logEvent(boolean isImage) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseUtils.KEY_SHARE_MEDIA_TYPE, isImage ? FirebaseUtils.MEDIA_TYPE_IMAGE : FirebaseUtils.MEDIA_TYPE_VIDEO);
        FirebaseUtils.getInstance(mContext).logEvent(FirebaseUtils.EVENT_SHARE_MEDIA, bundle);
    }

    public void shareMedia(String mediaPath, boolean isImage) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(isImage ? "image/jpg" : "video/mp4"); //don't know if jpg works for URIs
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile((new File(mediaPath))));
        String title;
        if (isImage) {
            title = mContext.getString(R.string.share_photo_title);
        } else {
            title = mContext.getString(R.string.share_video_title);

        }

        Intent broadcastIntent = new Intent(mContext, SharingAppBroadcast.class);
        broadcastIntent.putExtra(FirebaseUtils.KEY_SHARE_MEDIA_TYPE, isImage ? FirebaseUtils.MEDIA_TYPE_IMAGE : FirebaseUtils.MEDIA_TYPE_VIDEO);

        // Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent whose media-type
        // extra is replaced on each share.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0,
                broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // createChooser with an IntentSender exists from API 22; the chooser then sends the chosen
        // app to SharingAppBroadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mContext.startActivity(Intent.createChooser(shareIntent, title, pendingIntent.getIntentSender()));
        } else {
            logEvent(isImage);
            mContext.startActivity(Intent.createChooser(shareIntent, title));
        }
    }
}
