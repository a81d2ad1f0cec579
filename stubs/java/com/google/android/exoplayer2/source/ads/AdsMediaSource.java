/*
 * Stand-in for ExoPlayer 2.10's AdsMediaSource: content with the ads of an AdsLoader. Loading it
 * loads the content; the stand-in SimpleExoPlayer then asks the ads loader for an ad to play
 * before it.
 */
package com.google.android.exoplayer2.source.ads;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;

public final class AdsMediaSource implements MediaSource {
    private final MediaSource contentMediaSource;
    private final AdsLoader adsLoader;

    /**
     * The ad's length comes from the ad tag, so the stand-in builds no source for the ad media
     * and does not use adMediaSourceFactory.
     */
    public AdsMediaSource(MediaSource contentMediaSource, MediaSourceFactory adMediaSourceFactory, AdsLoader adsLoader, AdsLoader.AdViewProvider adViewProvider) {
        this.contentMediaSource = contentMediaSource;
        this.adsLoader = adsLoader;
    }

    @Override
    public Window load() throws IOException {
        return contentMediaSource.load();
    }

    public AdsLoader getAdsLoader() {
        return adsLoader;
    }

    /**
     * Builds the sources for ad media.
     */
    public interface MediaSourceFactory {
        MediaSource createMediaSource(Uri uri);

        int[] getSupportedTypes();
    }
}
