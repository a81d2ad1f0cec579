// Stand-in for Google Analytics v4 (play-services-analytics) Tracker: sends hits for one tracking
// id. Here a hit is written to the log (tag "GAv4") with the current screen name; nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /** The screen name goes with every later hit, as "&cd". */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> params = new TreeMap<>(hit);
        params.put("&tid", trackingId);
        if (screenName != null) {
            params.put("&cd", screenName);
        }
        Log.i(GoogleAnalytics.TAG, "hit " + params);
    }
}
