/*
 * Stand-in for the IMA SDK's VideoStreamPlayer: the app's player that a DAI stream is played on.
 */
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoStreamPlayer {
    /**
     * Plays the stream at url.
     */
    void loadUrl(String url);
}
