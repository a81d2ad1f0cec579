/*
 * Stand-in for ExoPlayer 2.10's extension-ima ImaAdsLoader: buildForAdTag reads the VAST tag over
 * HTTP (on a thread of its own). When the tag holds a linear ad with a Duration, that ad plays on
 * the loader's player before the content, for that long, once: the VideoAdPlayerCallbacks get
 * onLoaded and onPlay as it starts, onPause and onResume, onVolumeChanged, and onEnded at its
 * end; the AdEventListener gets STARTED, then COMPLETED, CONTENT_RESUME_REQUESTED and
 * ALL_ADS_COMPLETED. With no such ad, or when the tag cannot be read, the content plays at once
 * and no event is sent.
 */
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.FutureTask;

import javax.xml.parsers.DocumentBuilderFactory;

public final class ImaAdsLoader implements AdsLoader {
    private static final String TAG = "ImaAdsLoader";

    private final AdEvent.AdEventListener adEventListener;
    /** The tag's ad length in ms, or C.TIME_UNSET. */
    private final FutureTask<Long> adDurationMs;
    private final CopyOnWriteArraySet<VideoAdPlayer.VideoAdPlayerCallback> callbacks = new CopyOnWriteArraySet<>();
    private volatile Player player;
    private volatile boolean adPlayed;
    private boolean released;

    private ImaAdsLoader(Uri adTagUri, AdEvent.AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
        adDurationMs = new FutureTask<>(() -> readAdDurationMs(adTagUri));
        new Thread(adDurationMs, TAG).start();
    }

    @Override
    public void setPlayer(Player player) {
        this.player = player;
    }

    public void addCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public long awaitPrerollDurationMs(Player player) {
        if (player != this.player || adPlayed) {
            return C.TIME_UNSET;
        }
        try {
            return adDurationMs.get();
        } catch (Exception e) {
            return C.TIME_UNSET;
        }
    }

    @Override
    public void onAdStarted() {
        if (released) {
            return;
        }
        for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
            callback.onLoaded();
            callback.onPlay();
        }
        sendEvent(AdEvent.AdEventType.STARTED);
    }

    @Override
    public void onAdPaused() {
        if (released) {
            return;
        }
        for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
            callback.onPause();
        }
    }

    @Override
    public void onAdResumed() {
        if (released) {
            return;
        }
        for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
            callback.onResume();
        }
    }

    @Override
    public void onAdVolumeChanged(float volume) {
        if (released) {
            return;
        }
        for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
            callback.onVolumeChanged(Math.round(volume * 100));
        }
    }

    @Override
    public void onAdEnded() {
        adPlayed = true;
        if (released) {
            return;
        }
        for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
            callback.onEnded();
        }
        sendEvent(AdEvent.AdEventType.COMPLETED);
        sendEvent(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
        sendEvent(AdEvent.AdEventType.ALL_ADS_COMPLETED);
    }

    /**
     * After this no callback or event is sent.
     */
    @Override
    public void release() {
        released = true;
        callbacks.clear();
    }

    private void sendEvent(AdEvent.AdEventType type) {
        if (adEventListener != null) {
            adEventListener.onAdEvent(() -> type);
        }
    }

    /**
     * The Duration (HH:MM:SS or HH:MM:SS.mmm) of the tag's first Linear creative.
     */
    private static long readAdDurationMs(Uri adTagUri) {
        try {
            byte[] vast = new DefaultHttpDataSource(TAG, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                    DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true).read(adTagUri);
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(vast));
            NodeList linears = document.getElementsByTagName("Linear");
            if (linears.getLength() == 0) {
                return C.TIME_UNSET;
            }
            NodeList durations = ((Element) linears.item(0)).getElementsByTagName("Duration");
            if (durations.getLength() == 0) {
                return C.TIME_UNSET;
            }
            String[] parts = durations.item(0).getTextContent().trim().split(":");
            double seconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Double.parseDouble(parts[2]);
            return Math.round(seconds * 1000);
        } catch (Exception e) {
            Log.w(TAG, "No ad from " + adTagUri + ": " + e);
            return C.TIME_UNSET;
        }
    }

    public static final class Builder {
        private AdEvent.AdEventListener adEventListener;

        public Builder(Context context) {
        }

        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
            this.adEventListener = adEventListener;
            return this;
        }

        public ImaAdsLoader buildForAdTag(Uri adTagUri) {
            return new ImaAdsLoader(adTagUri, adEventListener);
        }
    }
}
