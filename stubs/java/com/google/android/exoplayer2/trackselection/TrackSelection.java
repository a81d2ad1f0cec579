/*
 * Stand-in for ExoPlayer 2.10's TrackSelection: only its Factory type, which DefaultTrackSelector
 * takes. The stand-in player has no tracks to select.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
