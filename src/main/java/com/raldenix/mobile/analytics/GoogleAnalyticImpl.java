package com.raldenix.mobile.analytics;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.splash.SplashActivity;

import java.util.Map;

/**
 * Sends screen views and events to the primary and master Google Analytics properties
 * (SplashActivity.gaIdPrimary and gaIdMaster). Every hit carries the platform name as a custom
 * dimension, and the screen name given with a hit stays the trackers' screen for later hits.
 * Nothing is sent while AppConst.isGoogleAnalyticsEnable is false, nor for an id that is empty,
 * nor before SplashActivity has set up GoogleAnalytics.
 */
public class GoogleAnalyticImpl {

    // Custom dimension indexes
    private static final int DIMENSION_PLATFORM = 1;
    private static final int DIMENSION_MEDIA_ID = 2;
    private static final int DIMENSION_TITLE = 3;
    private static final int DIMENSION_CONTENT_TYPE = 4;
    private static final int DIMENSION_BITRATE = 5;

    // Custom metric indexes
    private static final int METRIC_TOTAL_DURATION = 1;
    private static final int METRIC_CURRENT_DURATION = 2;
    private static final int METRIC_COMPLETE = 3;

    private final String platformName;
    private Tracker primaryTracker;
    private Tracker masterTracker;

    public GoogleAnalyticImpl(Context context, String platformName) {
        this.platformName = platformName;
        if (AppConst.isGoogleAnalyticsEnable) {
            if (SplashActivity.sAnalytics != null && !isEmpty(SplashActivity.gaIdPrimary)) {
                primaryTracker = SplashActivity.sAnalytics.newTracker(SplashActivity.gaIdPrimary);
            }
            if (SplashActivity.googleAnalytics != null && !isEmpty(SplashActivity.gaIdMaster)) {
                masterTracker = SplashActivity.googleAnalytics.newTracker(SplashActivity.gaIdMaster);
            }
        }
    }

    public void trackScreenView(String screenName) {
        send(screenName, new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(DIMENSION_PLATFORM, platformName)
                .build());
    }

    /**
     * A player screen: the screen view carries the media's id, title, content type ("VOD",
     * "Linear" or "AOD") and bitrate.
     */
    public void trackSubScreenView(String screenName, String mediaId, String title, String contentType, String bitrate) {
        send(screenName, new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(DIMENSION_PLATFORM, platformName)
                .setCustomDimension(DIMENSION_MEDIA_ID, mediaId)
                .setCustomDimension(DIMENSION_TITLE, title)
                .setCustomDimension(DIMENSION_CONTENT_TYPE, contentType)
                .setCustomDimension(DIMENSION_BITRATE, bitrate)
                .build());
    }

    /**
     * A playback event with a value, such as the play time in seconds.
     */
    public void trackEventWithDimension(String category, String action, String label, long value, String screenName, String mediaId, String contentType, String bitrate) {
        send(screenName, eventWithDimensions(category, action, label, mediaId, contentType, bitrate)
                .setValue(value)
                .build());
    }

    public void trackEventWithDimension(String category, String action, String label, String screenName, String mediaId, String contentType, String bitrate) {
        send(screenName, eventWithDimensions(category, action, label, mediaId, contentType, bitrate)
                .build());
    }

    /**
     * A Complete or Stop event, with the total and the watched duration in seconds as metrics.
     * eventLabel is AppConst.CONTENT_COMPLETE_GA (1) or AppConst.CONTENT_INCOMPLETE_GA (0) and is
     * sent as the completion metric.
     */
    public void trackEventWithDimensionAndMatrices(String category, String action, String label, String screenName, String mediaId, String contentType, String totalDurationSec, String bitrate, float currentDurationSec, int eventLabel) {
        send(screenName, eventWithDimensions(category, action, label, mediaId, contentType, bitrate)
                .setCustomMetric(METRIC_TOTAL_DURATION, Float.parseFloat(totalDurationSec))
                .setCustomMetric(METRIC_CURRENT_DURATION, currentDurationSec)
                .setCustomMetric(METRIC_COMPLETE, eventLabel == AppConst.CONTENT_COMPLETE_GA ? 1 : 0)
                .build());
    }

    /**
     * An ad event such as AppConst.PRE_ROLL_PLAY, PRE_ROLL_COMPLETE, AD_EXIT or CLICK_SKIP_AD.
     */
    public void adEventAnalytics(String category, String action, String label) {
        send(null, new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setCustomDimension(DIMENSION_PLATFORM, platformName)
                .build());
    }

    /**
     * A search, with the keyword as the label (null before the first search) and the number of
     * results as the value.
     */
    public void searchResultAnalytics(String category, String action, String label, long count) {
        send(null, new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(count)
                .setCustomDimension(DIMENSION_PLATFORM, platformName)
                .build());
    }

    private HitBuilders.EventBuilder eventWithDimensions(String category, String action, String label, String mediaId, String contentType, String bitrate) {
        return new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setCustomDimension(DIMENSION_PLATFORM, platformName)
                .setCustomDimension(DIMENSION_MEDIA_ID, mediaId)
                .setCustomDimension(DIMENSION_CONTENT_TYPE, contentType)
                .setCustomDimension(DIMENSION_BITRATE, bitrate);
    }

    /**
     * Sends the hit to both trackers; a non-null screenName becomes their current screen first.
     */
    private void send(String screenName, Map<String, String> hit) {
        if (!AppConst.isGoogleAnalyticsEnable) {
            return;
        }
        for (Tracker tracker : new Tracker[]{primaryTracker, masterTracker}) {
            if (tracker != null) {
                if (screenName != null) {
                    tracker.setScreenName(screenName);
                }
                tracker.send(hit);
            }
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
