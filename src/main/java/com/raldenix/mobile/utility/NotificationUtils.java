package com.raldenix.mobile.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import java.util.List;

/**
 * Helpers for incoming push notifications: whether the app is in the background, and the
 * notification sound.
 */
public class NotificationUtils {

    private static final String TAG = "NotificationUtils";
    private Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    /**
     * The app is in the foreground when one of its packages runs in a process of foreground
     * importance; otherwise it counts as in the background.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String packageName : process.pkgList) {
                        if (packageName.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Plays the default notification sound once. Nothing plays when no ringtone is available.
     */
    public void playNotificationSound() {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(context, soundUri);
        if (ringtone != null) {
            ringtone.play();
            LogUtil.getInstance().i(TAG, "playNotificationSound: " + soundUri);
        }
    }
}
