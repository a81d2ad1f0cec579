package com.raldenix.mobile.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The profile's "customProperties" block.
 */
public class CustomProperties implements Serializable {
    /**
     * Number of launches between two update prompts.
     */
    @SerializedName("versionPopupCounter")
    private int versionPopupCounter;
    /**
     * When true, live ("ls") categories put the item title into the VAST query.
     */
    @SerializedName("flagForAppendTitleInVast")
    private boolean flagForAppendTitleInVast;
    @SerializedName("searchMenuName")
    private String searchMenuName;
    @SerializedName("searchVastTag")
    private String searchVastTag;
    @SerializedName("searchResultPageTitle")
    private String searchResultPageTitle;
    /**
     * Kept as a string; MiCategory.getVideosPerAdvertisement parses it.
     */
    @SerializedName("searchVideosPerAdvertisement")
    private String searchVideosPerAdvertisement;

    public int getVersionPopupCounter() {
        return versionPopupCounter;
    }

    public boolean getFlagForAppendTitleInVast() {
        return flagForAppendTitleInVast;
    }

    public String getSearchMenuName() {
        return searchMenuName;
    }

    public String getSearchVastTag() {
        return searchVastTag;
    }

    public String getSearchResultPageTitle() {
        return searchResultPageTitle;
    }

    public String getSearchVideosPerAdvertisement() {
        return searchVideosPerAdvertisement;
    }
}
