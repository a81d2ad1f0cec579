/*
 * Stand-in for the IMA SDK's ImaSdkFactory, reduced to the DAI (dynamic ad insertion) classes that
 * the app's SampleAdsWrapper uses: a stream display container, an ads loader and a live stream
 * request for an asset key.
 */
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

public final class ImaSdkFactory {
    /**
     * The DAI stream server; the stream of a key is streamServerUrl + "ssai/event/" + key +
     * "/master.m3u8". Tests and the start point it at the content server stand-in.
     */
    public static String streamServerUrl = "https://pubads.g.doubleclick.net/";

    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

    private ImaSdkFactory() {
    }

    public static ImaSdkFactory getInstance() {
        return INSTANCE;
    }

    public StreamDisplayContainer createStreamDisplayContainer() {
        return new StreamDisplayContainer();
    }

    public AdsLoader createAdsLoader(Context context, StreamDisplayContainer container) {
        return new AdsLoader(container);
    }

    public StreamRequest createLiveStreamRequest(String assetKey) {
        return new StreamRequest(assetKey);
    }
}
