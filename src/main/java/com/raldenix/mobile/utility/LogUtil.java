/*
 * Each level, i, d, e, v and w, has two overloads: one logs under the fixed tag "LogUtil" and one
 * takes the caller's tag. Both prefix the message with the level letter and a colon. The enable
 * flag is static, so one setLoggerEnable call switches logging for every caller.
 */
package com.raldenix.mobile.utility;

import android.util.Log;

/**
 * Singleton over android.util.Log. Logging is off by default, and every call is dropped until
 * setLoggerEnable(true) is called.
 */
public class LogUtil {

    private final String TAG = "LogUtil";

    private static LogUtil logUtil = new LogUtil();
    private static boolean isLoggerEnable = false;

    private LogUtil() {
    }

    public static LogUtil getInstance() {
        return logUtil;
    }

    public void setLoggerEnable(boolean isRequired) {
        isLoggerEnable = isRequired;
    }

    /**
     * With logging enabled, i("start") writes "i: start" under the tag "LogUtil".
     */
    public void i(String MSG) {
        if (isLoggerEnable) {
            Log.i(TAG, "i: " + MSG);
        }
    }

    /**
     * The TAG parameter shadows the field, so the caller's tag is used in place of "LogUtil".
     */
    public void i(String TAG, String MSG) {
        if (isLoggerEnable) {
            Log.i(TAG, "i: " + MSG);
        }
    }

    public void d(String MSG) {
        if (isLoggerEnable) {
            Log.d(TAG, "d: " + MSG);
        }
    }

    public void d(String TAG, String MSG) {
        if (isLoggerEnable) {
            Log.d(TAG, "d: " + MSG);
        }
    }

    public void e(String MSG) {
        if (isLoggerEnable) {
            Log.e(TAG, "e: " + MSG);
        }
    }

    public void e(String TAG, String MSG) {
        if (isLoggerEnable) {
            Log.e(TAG, "e: " + MSG);
        }
    }

    public void v(String MSG) {
        if (isLoggerEnable) {
            Log.v(TAG, "v: " + MSG);
        }
    }

    public void v(String TAG, String MSG) {
        if (isLoggerEnable) {
            Log.v(TAG, "v: " + MSG);
        }
    }

    public void w(String MSG) {
        if (isLoggerEnable) {
            Log.w(TAG, "w: " + MSG);
        }
    }

    public void w(String TAG, String MSG) {
        if (isLoggerEnable) {
            Log.w(TAG, "w: " + MSG);
        }
    }

}
