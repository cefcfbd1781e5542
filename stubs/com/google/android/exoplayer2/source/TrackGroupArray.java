// Stand-in for ExoPlayer's TrackGroupArray: only named by EventListener.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
