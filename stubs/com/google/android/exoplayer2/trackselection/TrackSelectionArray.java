// Stand-in for ExoPlayer's TrackSelectionArray: only named by EventListener.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
