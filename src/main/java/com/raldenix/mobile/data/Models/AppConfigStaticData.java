package com.raldenix.mobile.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "appConfig" block of assets/messages.json. Not the profile's AppConfig.
 */
public class AppConfigStaticData implements Serializable {
    @SerializedName("platformName")
    private String platformName;
    /**
     * In minutes: UtilityClass.updateAppRefreshDuration multiplies it by 60.
     */
    @SerializedName("refreshTime")
    private int refreshTimeInMinutes;
    @SerializedName("retryNextPopupCounter")
    private int retryNextPopupCounter;
    @SerializedName("overlayVisibleBeforeInSec")
    private int overlayVisibleBeforeInSec;
    @SerializedName("overlayVisibleForInSec")
    private int overlayVisibleForInSec;
    @SerializedName("mediaPlayingStateInSec")
    private int mediaPlayingStateInSec;

    public String getPlatformName() {
        return platformName;
    }

    public int getRefreshTimeInMinutes() {
        return refreshTimeInMinutes;
    }

    public int getRetryNextPopupCounter() {
        return retryNextPopupCounter;
    }

    public int getOverlayVisibleBeforeInSec() {
        return overlayVisibleBeforeInSec;
    }

    public int getOverlayVisibleForInSec() {
        return overlayVisibleForInSec;
    }

    public int getMediaPlayingStateInSec() {
        return mediaPlayingStateInSec;
    }
}
