// Stand-in for Google Analytics v4 (play-services-analytics) GoogleAnalytics: the app's analytics
// instance. It makes Trackers; nothing is sent anywhere, each hit is written to the log.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

    static final String TAG = "GAv4";

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /** One instance per process. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** Only logged: the stand-in keeps no hit queue to dispatch. */
    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        Log.i(TAG, "setLocalDispatchPeriod " + dispatchPeriodInSeconds);
    }

    public Tracker newTracker(String trackingId) {
        Log.i(TAG, "newTracker " + trackingId);
        return new Tracker(trackingId);
    }
}
