/*
 * Stand-in for ExoPlayer 2.10's AdsLoader: what the stand-in SimpleExoPlayer asks of the ads
 * loader of an AdsMediaSource (whether an ad plays before the content, and how long) and tells it
 * (the ad started, paused, resumed, changed volume, ended), so that the loader reports these to
 * its listeners. All but awaitPrerollDurationMs are called on the main thread.
 */
package com.google.android.exoplayer2.source.ads;

import com.google.android.exoplayer2.Player;

public interface AdsLoader {

    /**
     * The player the ads play on; null detaches it.
     */
    void setPlayer(Player player);

    /**
     * Waits for the ad and gives the length of the ad to play before the content on player, or
     * C.TIME_UNSET when there is none (no ad, it failed to load, it has already played, or player
     * is not this loader's player). Called off the main thread.
     */
    long awaitPrerollDurationMs(Player player);

    void onAdStarted();

    void onAdPaused();

    void onAdResumed();

    /**
     * volume is from 0 to 1.
     */
    void onAdVolumeChanged(float volume);

    /**
     * Called once the player has moved on to the content.
     */
    void onAdEnded();

    void release();

    /**
     * A view that ads can be shown in; the stand-in draws no ad UI.
     */
    interface AdViewProvider {
    }
}
