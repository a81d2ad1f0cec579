/*
 * Stand-in for the IMA SDK's AdsLoader, for DAI streams: requestStream asks the stream server
 * (ImaSdkFactory.streamServerUrl) for the stream of the request's asset key, over HTTP on a thread
 * of its own. When the stream URL answers, the AdsLoadedListeners get its StreamManager; when it
 * answers with an error or cannot be reached (an unknown key), the AdErrorListeners get an ad
 * error. Listeners are called on the main thread.
 */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdsLoader {
    private static final int TIMEOUT_MILLIS = 8 * 1000;

    private final StreamDisplayContainer container;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdErrorEvent.AdErrorListener> adErrorListeners = new CopyOnWriteArrayList<>();
    private final List<AdsLoadedListener> adsLoadedListeners = new CopyOnWriteArrayList<>();

    AdsLoader(StreamDisplayContainer container) {
        this.container = container;
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        adErrorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        adsLoadedListeners.add(listener);
    }

    public void requestStream(StreamRequest request) {
        String streamUrl = ImaSdkFactory.streamServerUrl + "ssai/event/" + request.getAssetKey() + "/master.m3u8";
        new Thread(() -> {
            try {
                check(streamUrl);
                StreamManager streamManager = new StreamManager(streamUrl, container);
                handler.post(() -> {
                    for (AdsLoadedListener listener : adsLoadedListeners) {
                        listener.onAdsManagerLoaded(() -> streamManager);
                    }
                });
            } catch (IOException e) {
                AdError error = new AdError("No stream for asset key " + request.getAssetKey(), e);
                handler.post(() -> {
                    for (AdErrorEvent.AdErrorListener listener : adErrorListeners) {
                        listener.onAdError(() -> error);
                    }
                });
            }
        }, "AdsLoader").start();
    }

    /**
     * A GET of url that fails unless it answers 2xx.
     */
    private static void check(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("Response code " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                while (in.read() != -1) {
                    // The body is the player's to read; it is only drained here.
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }
}
