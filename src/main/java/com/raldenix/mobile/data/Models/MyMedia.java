package com.raldenix.mobile.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One episode or media item. Audio items carry their stream URL in the video object too.
 */
public class MyMedia implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("video")
    private Video video;
    @SerializedName("image")
    private Image image;
    @SerializedName("title")
    private String title;
    @SerializedName("summary")
    private String summary;
    /**
     * Any format UtilityClass.getPublishTimeInfo reads, such as epoch seconds or
     * "Fri, 10 Jun 2016 11:35:00 -0400".
     */
    @SerializedName("updated")
    private String updatedDate;
    @SerializedName("created")
    private String createdDate;

    public MyMedia(String id, Video video, Image image, String title, String summary, String updatedDate, String createdDate) {
        this.id = id;
        this.video = video;
        this.image = image;
        this.title = title;
        this.summary = summary;
        this.updatedDate = updatedDate;
        this.createdDate = createdDate;
    }

    public String getId() {
        return id;
    }

    public Video getVideo() {
        return video;
    }

    public Image getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }
}
