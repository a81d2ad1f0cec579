/*
 * Holds one category of a menu item, read from JSON or built by hand. Settings that are numbers or
 * flags arrive as strings and are interpreted by the getters. The VAST URL is never returned as
 * null, the ad interval becomes a non-negative int, the label flag is true only for "1", and the
 * program guide is returned as a string.
 */
package com.raldenix.mobile.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MiCategory implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("displayLimit")
    private String displayLimit;
    @SerializedName("vastURL")
    private String vastURL;
    @SerializedName("type")
    private String type;
    @SerializedName("name")
    private String name;
    @SerializedName("context")
    private String context;
    @SerializedName("image")
    private String image;
    @SerializedName("videosPerAdvertisement")
    private String videosPerAdvertisement;
    @SerializedName("hideLabel")
    private String hideLabel;
    @SerializedName("html")
    private String html;
    /**
     * Typed as Object because the JSON value may have any shape. A JSON string comes back as-is,
     * but an object comes back in Java's map toString form, such as "{a=1.0}", not as JSON.
     */
    @SerializedName("programGuide")
    private Object programGuide;


    public String getDisplayLimit() {
        return displayLimit;
    }

    public void setDisplayLimit(String displayLimit) {
        this.displayLimit = displayLimit;
    }

    public MiCategory(String id, String vastURL, String type, String name, String context, String videosPerAdvertisement) {
        this.id = id;
        this.vastURL = vastURL;
        this.type = type;
        this.name = name;
        this.context = context;
        // Fields this constructor does not take are set to empty strings, so their getters return
        // "" rather than null; displayLimit stays null.
        this.image = "";
        this.videosPerAdvertisement = videosPerAdvertisement;
        this.hideLabel = "";
        this.programGuide = "";
        this.html = "";
    }

    public String getId() {
        return id;
    }

    public String getVastURL() {
        if (vastURL == null) {
            // Stores "" in place of a missing URL, so callers never see null.
            vastURL = "";
        }
        return vastURL;
    }

    public void setVastURL(String vastURL) {
        this.vastURL = vastURL;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContext() {
        return context;
    }

    public String getImage() {
        return image;
    }

    public int getVideosPerAdvertisement() {
        try {
            // "3" gives 3, "-2" gives 2 and "0" gives 0. Null, "" or "abc" throw
            // NumberFormatException and fall back to 1.
            return Math.abs(Integer.parseInt(this.videosPerAdvertisement));
        } catch (Exception e) {
            //ignored
        }
        return 1;
    }

    public boolean isHideLabel() {
        return hideLabel != null && hideLabel.equalsIgnoreCase("1");
    }

    public String getProgramGuide() {
        try {
            return programGuide != null ? programGuide.toString() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getHtml() {
        return html;
    }
}
