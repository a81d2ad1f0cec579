package com.raldenix.mobile.apprefresh;

import android.os.Handler;

/**
 * This class is used to refresh app data after certain period of time
 */
public class MyAppDataRefresh {
    /**
     * APP data refresh on specific period interface
     */
    private static MyAppRefreshCallBack myAppRefreshCallBack;
    private static MyAppDataRefresh myAppDataRefresh;
    private Handler handler;
    private Runnable runnable;
    private boolean isThreadStart = false;

    private MyAppDataRefresh() {

    }

    /**
     * Stores the given callback and returns the shared instance.
     */
    public static MyAppDataRefresh getInstance(MyAppRefreshCallBack refreshDataCallBack) {
        // Every call replaces the shared callback, even when the instance already exists, so the
        // most recent caller's callback is the one fired.
        myAppRefreshCallBack = refreshDataCallBack;
        if (myAppDataRefresh == null)
            myAppDataRefresh = new MyAppDataRefresh();
        return myAppDataRefresh;
    }

    /**
     * Start handler in every given period of time
     */
    public void startHandler(final long duration)
            throws NullPointerException {
        // Only one post is pending at a time. A call made while one is queued is ignored,
        // including its duration.
        if (!isThreadStart) {
            if (myAppDataRefresh == null) {
                throw new NullPointerException("Please Call getInstance method of MyAppDataRefresh");
            }
            if (handler == null)
                handler = new Handler();
            if (runnable == null) {
                // The runnable is built once and captures the first duration. Retries in the else
                // branch keep that delay even if a later call passes another.
                runnable = () -> {
                    if (myAppRefreshCallBack != null) {
                        myAppRefreshCallBack.appRefreshCallBack();
                        // Cleared after the callback, so each startHandler call fires it once
                        // rather than repeating.
                        isThreadStart = false;
                    } else {
                        // no callback yet, schedule another run
                        isThreadStart = false;
                        // The flag is cleared first so this recursive call passes the guard and
                        // re-posts.
                        startHandler(duration);
                    }
                };
            }
            handler.postDelayed(runnable, duration);
            isThreadStart = true;
        }
    }

    /**
     * <h1>interFace</h1>
     * <p> Its used to update application data on time displace </p>
     */
    public interface MyAppRefreshCallBack {
        void appRefreshCallBack();
    }

    /**
     * <p> Set Data refresh CallBack to provides update info </p>
     */
    public void setInterFace(MyAppRefreshCallBack refreshDataCall) {
        MyAppDataRefresh.myAppRefreshCallBack = refreshDataCall;
    }

    public boolean isThreadRunning(){
        return isThreadStart;
    }
}
