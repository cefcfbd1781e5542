// Stand-in for ExoPlayer's Timeline: only named by EventListener.
package com.google.android.exoplayer2;

public class Timeline {
}
