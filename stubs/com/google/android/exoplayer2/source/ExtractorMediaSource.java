// Stand-in for ExoPlayer's ExtractorMediaSource: only remembers the media's Uri.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class ExtractorMediaSource implements MediaSource {

    /**
     * Load-event listener type; the stand-in never loads anything, so it is never called.
     */
    public interface EventListener {
    }

    private final Uri mUri;

    public ExtractorMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory,
            DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
            EventListener eventListener) {
        // Factories, handler and listener are ignored, unlike ExoPlayer.
        mUri = uri;
    }

    /**
     * The media's Uri, whose path the stand-in player checks for a readable file.
     */
    public Uri getUri() {
        return mUri;
    }
}
