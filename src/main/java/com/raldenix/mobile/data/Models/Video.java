package com.raldenix.mobile.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Stream of a media item, video or audio.
 */
public class Video implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("url")
    private String url;
    /**
     * Length in seconds, as a string.
     */
    @SerializedName("duration")
    private String duration;
    @SerializedName("bitrate")
    private String bitrate;
    /**
     * Set only for streams served through dynamic ad insertion.
     */
    @SerializedName("daiKey")
    private String daiKey;

    public Video(String id, String url, String duration) {
        this.id = id;
        this.url = url;
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public String getDuration() {
        return duration;
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getDaiKey() {
        return daiKey;
    }
}
