// Stand-in for comScore's Analytics (com.comscore:android-analytics): the process-wide entry point
// that holds the configuration and starts measurement. Calls are written to the log (tag
// "comScore"); nothing is sent.
package com.comscore;

import android.content.Context;
import android.util.Log;

public class Analytics {

    static final String TAG = "comScore";

    private static final Configuration configuration = new Configuration();

    private Analytics() {
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static void start(Context context) {
        Log.i(TAG, "start " + configuration.getClients());
    }
}
