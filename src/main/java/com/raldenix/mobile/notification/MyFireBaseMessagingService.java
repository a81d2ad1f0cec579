/*
 * Receives Firebase Cloud Messaging pushes and acts only on messages that carry both a
 * notification part and a data payload, either broadcasting them inside the app or posting a
 * system notification. The in-app path is taken only when the app is in the foreground and no
 * custom dialog, playback flag or cast screen is active. It sends a local broadcast with the
 * message and media fields and plays a sound. Otherwise a tray notification opens SplashActivity
 * with the same extras.
 */
package com.raldenix.mobile.notification;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.raldenix.mobile.R;
import com.raldenix.mobile.chromecast.activity.ExpandedActivity;
import com.raldenix.mobile.home.fragments.episode.audio.AudioEpisodeFragment;
import com.raldenix.mobile.home.fragments.episode.video.VideoEpisodeFragment;
import com.raldenix.mobile.home.fragments.favorites.FavoritesFragment;
import com.raldenix.mobile.home.fragments.searchresult.SearchResultFragment;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.splash.SplashActivity;
import com.raldenix.mobile.utility.DialogsUtil;
import com.raldenix.mobile.utility.LogUtil;
import com.raldenix.mobile.utility.NotificationUtils;

import java.util.Map;
import java.util.Random;

public class MyFireBaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFireBaseMessagingService";

    public MyFireBaseMessagingService() {
    }

    /**
     * The refreshed token is only passed on to the superclass here.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {

        LogUtil.getInstance().e(TAG, "Notification Body: " + remoteMessage.getNotification());

        // Messages with a notification but no data, or data but no notification, are logged below
        // but never shown or broadcast.
        if (remoteMessage.getNotification() != null && remoteMessage.getData().size() > 0) {

            LogUtil.getInstance().e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            handleNotification(remoteMessage.getNotification().getBody(), remoteMessage.getData());
        }

        if (remoteMessage.getData().size() > 0) {
            LogUtil.getInstance().e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                LogUtil.getInstance().i(TAG, "onMessageReceived: ");
            } catch (Exception e) {
                LogUtil.getInstance().e(TAG, "Exception: " + e.getMessage());
            }
        }

        LogUtil.getInstance().d(TAG, "From: " + remoteMessage.getFrom());
    }


    /**
     * Picks the in-app path only when every listed condition holds. A visible custom dialog, any
     * of the four playback flags or the cast screen sends the message to the tray even while the
     * app is in the foreground.
     */
    private void handleNotification(String message, Map<String, String> data) {
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())
                && (DialogsUtil.myCustomDialog == null || !DialogsUtil.myCustomDialog.isShowing())
                && !VideoEpisodeFragment.isVideoPlaying
                && !AudioEpisodeFragment.isVideoPlaying
                && !SearchResultFragment.isVideoPlaying
                && !FavoritesFragment.isVideoPlaying
                && !ExpandedActivity.chromeCastScreenVisible) {
            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent(AppConst.PUSH_NOTIFICATION);
            // Map.get returns null for a key missing from the payload, so any of these extras can
            // be null for the receiver.
            pushNotification.putExtra(AppConst.PUSH_MESSAGE, message);
            pushNotification.putExtra(AppConst.PUSH_DATA_MEDIA_TYPE, data.get(AppConst.PUSH_DATA_MEDIA_TYPE));
            pushNotification.putExtra(AppConst.PUSH_DATA_MEDIA_ID, data.get(AppConst.PUSH_DATA_MEDIA_ID));
            pushNotification.putExtra(AppConst.PUSH_DATA_CAT_ID, data.get(AppConst.PUSH_DATA_CAT_ID));
            // The broadcast reaches only receivers registered with LocalBroadcastManager in this
            // process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            LogUtil.getInstance().i(TAG, "handleNotification: app is in foreground==> ");
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        } else {
            LogUtil.getInstance().i(TAG, "handleNotification: app is in background==>");
            // app is in background, show the notification in notification tray
            int notificationId = new Random().nextInt() + 1;
            Intent notificationIntent = new Intent(getApplicationContext(), SplashActivity.class);
            // Together these flags start SplashActivity in a task and clear any activities already
            // in it, so tapping restarts the app from the splash screen.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            notificationIntent.putExtra(AppConst.PUSH_MESSAGE, message);
            notificationIntent.putExtra(AppConst.PUSH_DATA_MEDIA_TYPE, data.get(AppConst.PUSH_DATA_MEDIA_TYPE));
            notificationIntent.putExtra(AppConst.PUSH_DATA_MEDIA_ID, data.get(AppConst.PUSH_DATA_MEDIA_ID));
            notificationIntent.putExtra(AppConst.PUSH_DATA_CAT_ID, data.get(AppConst.PUSH_DATA_CAT_ID));

            // set action so that 2 intent will not be merge if passed 2 times extra in intent
            notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
            // Every notification uses request code 0, so the distinct action set above is what
            // keeps each PendingIntent separate. FLAG_ONE_SHOT lets each one be sent only once.
            PendingIntent intent = PendingIntent.getActivity(this,
                    0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            // The package name serves as the single channel id for all push notifications.
            String channelId = getPackageName();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                    .setSmallIcon(R.drawable.ic_app_notification)
                    .setContentTitle(message)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(intent)
                    .setColor(getResources().getColor(R.color.notification_bg_color))
                    .setAutoCancel(true);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // The channel is created on every message. Creating it again with the same id sets up
            // nothing new beyond updating its name.
            notificationManager.createNotificationChannel(new NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(getString(R.string.app_name)).build());
            notificationManager.notify(notificationId, builder.build());
        }
    }


}
