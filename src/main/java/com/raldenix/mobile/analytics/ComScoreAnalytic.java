package com.raldenix.mobile.analytics;

import android.content.Context;

import com.comscore.streaming.AdvertisementMetadata;
import com.comscore.streaming.AdvertisementType;
import com.comscore.streaming.ContentMetadata;
import com.comscore.streaming.ContentType;
import com.comscore.streaming.StreamingAnalytics;
import com.raldenix.mobile.data.models.AppConfig;
import com.raldenix.mobile.data.models.MyMedia;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.root.app.MyApplication;
import com.raldenix.mobile.utility.LogUtil;
import com.raldenix.mobile.utility.UtilityClass;

import java.util.HashMap;
import java.util.Map;

/**
 * comScore streaming measurement of one category's player. Content and ad calls set the asset's
 * metadata and report play; stop reports a pause and end reports the end of the asset. Every call
 * does nothing while MyApplication.isComScoreEnabled is false.
 */
public class ComScoreAnalytic {

    private static final String TAG = "ComScoreAnalytic";

    private final String categoryContext;
    private final String categoryName;
    private final AppConfig config;
    private final UtilityClass utilityClass;

    /**
     * categoryContext is "ls" (live), "vod" or "pc" (audio); categoryName is the program name.
     */
    public ComScoreAnalytic(String categoryContext, String categoryName, AppConfig config, Context context) {
        this.categoryContext = categoryContext;
        this.categoryName = categoryName;
        this.config = config;
        this.utilityClass = new UtilityClass(context);
    }

    /**
     * Starts measuring the content: its id, title, program, publish date and length in
     * milliseconds (0 when not known yet).
     */
    public void mediaContentCall(StreamingAnalytics streamingAnalytics, long durationMs, MyMedia media) {
        if (!MyApplication.isComScoreEnabled) {
            return;
        }
        Map<String, String> labels = configLabels();
        labels.put("ns_st_ci", media.getId());
        labels.put("ns_st_ep", media.getTitle());
        labels.put("ns_st_pr", categoryName);
        labels.put("ns_st_ddt", utilityClass.getComScoreDate(media.getUpdatedDate()));
        streamingAnalytics.setMetadata(new ContentMetadata.Builder()
                .mediaType(isLive() ? ContentType.LIVE : ContentType.LONG_FORM_ON_DEMAND)
                .classifyAsAudioStream(AppConst.CATEGORY_CONTEXT_PC.equalsIgnoreCase(categoryContext))
                .length(durationMs)
                .customLabels(labels)
                .build());
        streamingAnalytics.notifyPlay();
        LogUtil.getInstance().i(TAG, "mediaContentCall: " + media.getId() + " " + durationMs);
    }

    /**
     * Starts measuring a pre-roll ad of the given length in milliseconds.
     */
    public void mediaAdCall(StreamingAnalytics streamingAnalytics, long adDurationMs) {
        if (!MyApplication.isComScoreEnabled) {
            return;
        }
        Map<String, String> labels = configLabels();
        labels.put("ns_st_pr", categoryName);
        streamingAnalytics.setMetadata(new AdvertisementMetadata.Builder()
                .mediaType(isLive() ? AdvertisementType.LIVE : AdvertisementType.ON_DEMAND_PRE_ROLL)
                .length(adDurationMs)
                .customLabels(labels)
                .build());
        streamingAnalytics.notifyPlay();
        LogUtil.getInstance().i(TAG, "mediaAdCall: " + adDurationMs);
    }

    /**
     * Stops measuring the current asset; a later content or ad call resumes. tag is only logged.
     */
    public void stopMediaEventCall(StreamingAnalytics streamingAnalytics, String tag) {
        if (!MyApplication.isComScoreEnabled) {
            return;
        }
        streamingAnalytics.notifyPause();
        LogUtil.getInstance().i(TAG, "stopMediaEventCall: " + tag);
    }

    /**
     * Reports the end of the current asset, ad or content. tag is only logged.
     */
    public void adEndEventCall(StreamingAnalytics streamingAnalytics, String tag) {
        if (!MyApplication.isComScoreEnabled) {
            return;
        }
        streamingAnalytics.notifyEnd();
        LogUtil.getInstance().i(TAG, "adEndEventCall: " + tag);
    }

    private boolean isLive() {
        return AppConst.CATEGORY_CONTEXT_LS.equalsIgnoreCase(categoryContext);
    }

    /**
     * The labels of the profile's comScore settings: c2, c3, station title and publisher name.
     */
    private Map<String, String> configLabels() {
        Map<String, String> labels = new HashMap<>();
        labels.put("c2", config.getC2());
        labels.put("c3", config.getC3());
        labels.put("ns_st_st", config.getStationTitle());
        labels.put("ns_st_pu", config.getComScorePublisherName());
        return labels;
    }
}
