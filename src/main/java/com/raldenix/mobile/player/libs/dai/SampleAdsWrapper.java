package com.raldenix.mobile.player.libs.dai;

import android.content.Context;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.raldenix.mobile.player.libs.MyPlayerEvent;
import com.raldenix.mobile.utility.LogUtil;

/**
 * Asks the IMA DAI stream API for the live stream of a key and plays it on a SampleVideoPlayer.
 * The stream's ad events go to MyPlayerEvent.onAdEvent; on an ad error the fallback URL plays
 * instead.
 */
public class SampleAdsWrapper implements AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener {
    private static final String TAG = SampleAdsWrapper.class.getSimpleName();

    private final ImaSdkFactory sdkFactory;
    private final AdsLoader adsLoader;
    private final SampleVideoPlayer videoPlayer;
    private final MyPlayerEvent myPlayerEvent;
    private String fallbackUrl;

    /**
     * No ad UI is drawn, so adUiContainer is not used.
     */
    public SampleAdsWrapper(Context context, SampleVideoPlayer videoPlayer, ViewGroup adUiContainer, MyPlayerEvent myPlayerEvent) {
        this.videoPlayer = videoPlayer;
        this.myPlayerEvent = myPlayerEvent;
        sdkFactory = ImaSdkFactory.getInstance();
        StreamDisplayContainer displayContainer = sdkFactory.createStreamDisplayContainer();
        displayContainer.setVideoStreamPlayer(this::playUrl);
        adsLoader = sdkFactory.createAdsLoader(context, displayContainer);
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);
    }

    /**
     * Played when the stream request fails.
     */
    public void setFallbackUrl(String url) {
        fallbackUrl = url;
    }

    public void requestAndPlayAds(String daiKey) {
        adsLoader.requestStream(sdkFactory.createLiveStreamRequest(daiKey));
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
        StreamManager streamManager = event.getStreamManager();
        streamManager.addAdEventListener(myPlayerEvent);
        streamManager.init();
    }

    @Override
    public void onAdError(AdErrorEvent event) {
        LogUtil.getInstance().e(TAG, "onAdError: " + event.getError().getMessage() + ", playing the fallback " + fallbackUrl);
        playUrl(fallbackUrl);
    }

    private void playUrl(String url) {
        videoPlayer.setStreamUrl(url);
        videoPlayer.play();
    }
}
