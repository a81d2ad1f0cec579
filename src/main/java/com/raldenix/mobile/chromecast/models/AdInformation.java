/*
 * Holds one ad's video URL, skip duration and a map of tracking event strings, with a getter and
 * setter for each field. The constructor and setTrackingEvents keep the given map reference
 * itself, so later changes the caller makes to that map show through getTrackingEvents.
 */
package com.raldenix.mobile.chromecast.models;

import java.util.HashMap;

public class AdInformation {
    private String adVideoUrl;
    private int skipDuration;

    private HashMap<String, String> trackingEvents;

    public AdInformation(String adVideoUrl, int skipDuration, HashMap<String, String> trackingEvents) {
        this.adVideoUrl = adVideoUrl;
        this.skipDuration = skipDuration;
        this.trackingEvents = trackingEvents;
    }

    public String getAdVideoUrl() {
        return adVideoUrl;
    }

    public void setAdVideoUrl(String adVideoUrl) {
        this.adVideoUrl = adVideoUrl;
    }

    public int getSkipDuration() {
        return skipDuration;
    }

    public void setSkipDuration(int skipDuration) {
        this.skipDuration = skipDuration;
    }

    public HashMap<String, String> getTrackingEvents() {
        return trackingEvents;
    }

    public void setTrackingEvents(HashMap<String, String> trackingEvents) {
        this.trackingEvents = trackingEvents;
    }
}
