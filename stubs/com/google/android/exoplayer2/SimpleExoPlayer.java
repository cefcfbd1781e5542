// Stand-in for ExoPlayer's (2.4-era) SimpleExoPlayer: walks the playback states without rendering.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * prepare() goes to BUFFERING, then (posted on the main looper) to READY when the source's file
 * can be read, else reports onPlayerError and goes back to IDLE. While playWhenReady, a READY
 * player then reaches ENDED in a further post. Each playback state change calls
 * onPlayerStateChanged; nothing reaches listeners after release().
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> mListeners = new CopyOnWriteArrayList<>();

    private boolean mPlayWhenReady;
    private int mState = STATE_IDLE;
    private int mWindowIndex;
    private long mPositionMs;
    private boolean mReleased;
    /** Bumped by prepare and release so runnables posted earlier do nothing. */
    private int mGeneration;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Changing playWhenReady alone calls no listener here, unlike ExoPlayer, which reports
     * onPlayerStateChanged with the new value.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (mReleased || mPlayWhenReady == playWhenReady) {
            return;
        }
        mPlayWhenReady = playWhenReady;
        if (playWhenReady && mState == STATE_READY) {
            postEnd(mGeneration);
        }
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    /**
     * Only stores the position, unlike ExoPlayer, which also reports onPositionDiscontinuity.
     */
    public void seekTo(int windowIndex, long positionMs) {
        mWindowIndex = windowIndex;
        mPositionMs = positionMs;
    }

    public void seekTo(long positionMs) {
        mPositionMs = positionMs;
    }

    /**
     * resetPosition moves to the default position, the start of the first window; otherwise the
     * position set by seekTo is kept.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (mReleased) {
            return;
        }
        if (resetPosition) {
            mWindowIndex = 0;
            mPositionMs = 0;
        }
        final int generation = ++mGeneration;
        final String path = pathOf(mediaSource);
        setState(STATE_BUFFERING);
        mHandler.post(() -> {
            if (generation != mGeneration) {
                return;
            }
            if (path != null && new File(path).isFile() && new File(path).canRead()) {
                setState(STATE_READY);
                if (mPlayWhenReady) {
                    postEnd(generation);
                }
            } else {
                ExoPlaybackException error =
                        new ExoPlaybackException("Cannot read media file: " + path);
                for (EventListener listener : mListeners) {
                    listener.onPlayerError(error);
                }
                setState(STATE_IDLE);
            }
        });
    }

    public int getPlaybackState() {
        return mState;
    }

    /**
     * The position never advances during playback here, unlike ExoPlayer.
     */
    public long getCurrentPosition() {
        return mPositionMs;
    }

    public int getCurrentWindowIndex() {
        return mWindowIndex;
    }

    /**
     * Stops everything and returns to IDLE without telling the listeners.
     */
    public void release() {
        mReleased = true;
        mGeneration++;
        mHandler.removeCallbacksAndMessages(null);
        mState = STATE_IDLE;
    }

    private void postEnd(final int generation) {
        mHandler.post(() -> {
            if (generation == mGeneration && mPlayWhenReady && mState == STATE_READY) {
                setState(STATE_ENDED);
            }
        });
    }

    private void setState(int state) {
        if (mReleased || mState == state) {
            return;
        }
        mState = state;
        for (EventListener listener : mListeners) {
            listener.onPlayerStateChanged(mPlayWhenReady, state);
        }
    }

    private static String pathOf(MediaSource mediaSource) {
        if (mediaSource instanceof ExtractorMediaSource) {
            Uri uri = ((ExtractorMediaSource) mediaSource).getUri();
            return uri == null ? null : uri.getPath();
        }
        return null;
    }
}
