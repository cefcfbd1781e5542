// Stand-in for ExoPlayer's DefaultDataSourceFactory: the stand-in player reads no data.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
