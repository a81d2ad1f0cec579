/*
 * Stand-in for the IMA SDK's StreamManager: the stream that a stream request got. init gives its
 * URL to the display container's VideoStreamPlayer. Ad events of the stream go to the
 * AdEventListeners; the streams of the stand-in stream server have their ads stitched in by no
 * ad server, so they carry no ad breaks and no event is sent.
 */
package com.google.ads.interactivemedia.v3.api;

import java.util.ArrayList;
import java.util.List;

public final class StreamManager {
    private final String streamUrl;
    private final StreamDisplayContainer container;
    private final List<AdEvent.AdEventListener> adEventListeners = new ArrayList<>();

    StreamManager(String streamUrl, StreamDisplayContainer container) {
        this.streamUrl = streamUrl;
        this.container = container;
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        adEventListeners.add(listener);
    }

    public void init() {
        container.getVideoStreamPlayer().loadUrl(streamUrl);
    }
}
