/*
 * Stand-in for ExoPlayer 2.10's AdaptiveTrackSelection: only the Factory that PlayerManager passes
 * to DefaultTrackSelector.
 */
package com.google.android.exoplayer2.trackselection;

public final class AdaptiveTrackSelection {
    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {
        public Factory() {
        }
    }
}
