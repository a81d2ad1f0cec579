// Stand-in for comScore's streaming.StreamingAnalytics (com.comscore:android-analytics): the
// measurement of one player's playback. It keeps the current asset's metadata; each call is written
// to the log (tag "comScore") with that metadata, and nothing is sent.
package com.comscore.streaming;

import android.util.Log;

public class StreamingAnalytics {

    private static final String TAG = "comScore";

    private AssetMetadata metadata;

    public StreamingAnalytics() {
    }

    /** The asset (content or advertisement) that the next notify calls are about. */
    public void setMetadata(AssetMetadata metadata) {
        this.metadata = metadata;
        Log.i(TAG, "setMetadata " + metadata);
    }

    public void notifyPlay() {
        Log.i(TAG, "notifyPlay " + metadata);
    }

    public void notifyPause() {
        Log.i(TAG, "notifyPause " + metadata);
    }

    public void notifyEnd() {
        Log.i(TAG, "notifyEnd " + metadata);
    }
}
