/*
 * Stand-in for the IMA SDK's StreamDisplayContainer: holds the player that a loaded DAI stream is
 * given to.
 */
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

public final class StreamDisplayContainer {
    private VideoStreamPlayer videoStreamPlayer;

    StreamDisplayContainer() {
    }

    public void setVideoStreamPlayer(VideoStreamPlayer videoStreamPlayer) {
        this.videoStreamPlayer = videoStreamPlayer;
    }

    public VideoStreamPlayer getVideoStreamPlayer() {
        return videoStreamPlayer;
    }
}
