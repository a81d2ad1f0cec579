package com.raldenix.mobile.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Root of assets/messages.json, read by UtilityClass.getAppStaticData.
 */
public class MyAppStaticData implements Serializable {
    @SerializedName("appMessages")
    private AppMessages appMessages;
    @SerializedName("appConfig")
    private AppConfigStaticData appConfig;

    public AppMessages getAppMessages() {
        return appMessages;
    }

    public AppConfigStaticData getAppConfig() {
        return appConfig;
    }
}
