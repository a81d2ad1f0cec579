package com.raldenix.mobile.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Thumbnail of a media item.
 */
public class Image implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("url")
    private String url;

    public Image(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
