// Stand-in for ExoPlayer's DefaultRenderersFactory: the stand-in player renders nothing.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {

    /**
     * The context is ignored, unlike ExoPlayer, which builds renderers with it.
     */
    public DefaultRenderersFactory(Context context) {
    }
}
