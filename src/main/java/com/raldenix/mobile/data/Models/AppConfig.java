/*
 * Holds the app-wide settings from the profile's "config" JSON object. Gson binds each field
 * through @SerializedName to a JSON key that often differs from the field name. Every value, the
 * item limit included, is kept as a String, so callers must do any parsing themselves.
 */
package com.raldenix.mobile.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppConfig implements Serializable {
    @SerializedName("layout")
    private String layout;
    /**
     * The JSON key contains a space and a hyphen, so it can only be bound through this annotation;
     * renaming the field does not change parsing.
     */
    @SerializedName("Android Mobile-version")
    private String androidMobileVersion;
    @SerializedName("appName")
    private String appName;
    @SerializedName("vastUrl")
    private String vastUrl;
    @SerializedName("feedback")
    private String feedback;
    @SerializedName("googleAnalytics")
    private String googleAnalytics;
    @SerializedName("googleAnalyticsMaster")
    private String googleAnalyticsMaster;
    @SerializedName("com_c2_client_publisher_id")
    private String c2;
    @SerializedName("com_c3_dictionary_classification")
    private String c3;
    @SerializedName("com_publish_secret_key")
    private String secretKey;

    /**
     * Bound to the channel-id key despite the field name; getStationTitle returns that key's
     * value.
     */
    @SerializedName("com_station_channel_id")
    private String stationTitle;

    @SerializedName("com_brand_publisher_name")
    private String comScorePublisherName;

    /**
     * Arrives as a string; nothing here parses it, so callers must handle null or non-numeric
     * values.
     */
    @SerializedName("cat_item_limit")
    private String catItemLimit;


    public String getCatItemLimit() {
        return catItemLimit;
    }

    public void setCatItemLimit(String catItemLimit) {
        this.catItemLimit = catItemLimit;
    }

    public String getVastUrl() {
        // A missing URL is replaced by an empty string and stored, so this getter never returns
        // null; setVastUrl(null) restores the null only until the next read.
        if (vastUrl == null) {
            vastUrl = "";
        }
        return vastUrl;
    }

    public void setVastUrl(String vastUrl) {
        this.vastUrl = vastUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getLayout() {
        return layout;
    }

    public String getAndroidMobileVersion() {
        return androidMobileVersion;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getGoogleAnalytics() {
        return googleAnalytics;
    }

    public String getGoogleAnalyticsMaster() {
        return googleAnalyticsMaster;
    }

    public String getC2() {
        return c2;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getStationTitle() {
        return stationTitle;
    }

    public String getComScorePublisherName() {
        return comScorePublisherName;
    }

    public String getC3() {
        return c3;
    }
}
