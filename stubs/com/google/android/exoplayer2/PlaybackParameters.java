// Stand-in for ExoPlayer's PlaybackParameters: only named by EventListener.
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
