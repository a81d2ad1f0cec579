/*
 * Stand-in for ExoPlayer 2.10's TrackSelector: the type ExoPlayerFactory takes.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
