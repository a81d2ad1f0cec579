/*
 * Stand-in for ExoPlayer 2.10's Player: the playback states and the event listener that
 * PlayerManager uses, and the calls PlayerView and ImaAdsLoader make on the player they are given.
 */
package com.google.android.exoplayer2;

public interface Player {
    /** Loading the media; it cannot play yet. */
    int STATE_BUFFERING = 2;
    /** Able to play; it plays while playWhenReady is set. */
    int STATE_READY = 3;
    /** The position has reached the duration. */
    int STATE_ENDED = 4;

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    /**
     * Callbacks run on the main thread.
     */
    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }
    }
}
