/*
 * Drives MyFireBaseMessagingService through Robolectric with hand-built message bundles and checks
 * where each message ends up. With the main screen in front and nothing playing, a message becomes
 * a dialog. While something plays, or when the activity manager lists no processes, it goes to the
 * notification tray instead. A message with no notification part produces neither. Each test sets
 * its scene through AppDriver, delivers a message with receive, then reads the result from
 * DialogsUtil.myCustomDialog, the shadow NotificationManager and the fragment in the home
 * container.
 */
package com.raldenix.mobile.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.raldenix.mobile.AppDriver;
import com.raldenix.mobile.R;
import com.raldenix.mobile.chromecast.activity.ExpandedActivity;
import com.raldenix.mobile.home.activity.MainActivity;
import com.raldenix.mobile.home.fragments.episode.audio.AudioEpisodeFragment;
import com.raldenix.mobile.home.fragments.episode.video.VideoEpisodeFragment;
import com.raldenix.mobile.home.fragments.favorites.FavoritesFragment;
import com.raldenix.mobile.home.fragments.searchresult.SearchResultFragment;
import com.raldenix.mobile.player.video.PlayerFragment;
import com.raldenix.mobile.splash.SplashActivity;
import com.raldenix.mobile.utility.DialogsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * Push messages reach MyFireBaseMessagingService as the messaging library hands them on: a
 * RemoteMessage built from the message's Bundle ("gcm.n.*" keys make the notification part, the
 * other keys its data).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PushNotificationTest {
    /**
     * Title the episode screen shows for item wx-202; both playback checks expect it.
     */
    private static final String STORM = "Storm Watch Issued for the Coast";

    /**
     * Runs both before and after each test, so a test neither starts with nor leaves behind a
     * dialog or a flag marking something as playing.
     */
    @Before
    @After
    public void resetStatics() {
        // Nulling the dialog reference lets the second test use assertNull to tell that no dialog
        // appeared.
        DialogsUtil.myCustomDialog = null;
        VideoEpisodeFragment.isVideoPlaying = false;
        AudioEpisodeFragment.isVideoPlaying = false;
        SearchResultFragment.isVideoPlaying = false;
        FavoritesFragment.isVideoPlaying = false;
        ExpandedActivity.chromeCastScreenVisible = false;
    }

    /**
     * Foreground case: a message shows a dialog holding its body text, with a right button and no
     * tray entry, and the left button opens the category and plays the item. Once playback runs, a
     * second message goes to the tray and leaves the playing item unchanged.
     */
    @Test
    public void inForegroundShowsDialogThatOpensCategoryAndPlaysItem() {
        MainActivity main = AppDriver.launchMain();
        // cat-weather is a category the menus hold, which is why the page title later reads
        // Weather.
        receive("Storm watch tonight", "cat-weather", "wx-202");
        assertEquals("Storm watch tonight", dialogText());
        // The right button exists for this category; for a category that no menu holds, the dialog
        // layout has no btn_right at all.
        assertEquals(View.VISIBLE, DialogsUtil.myCustomDialog.findViewById(R.id.btn_right).getVisibility());
        assertTrue(trayNotifications().isEmpty());

        // Opening the category and starting the item takes several looper passes, so the check
        // polls for up to 15000 ms until a player fragment is present.
        DialogsUtil.myCustomDialog.findViewById(R.id.btn_left).performClick();
        assertTrue(AppDriver.idleUntil(() -> playing(main) != null, 15000));
        assertEquals(STORM, ((TextView) current(main).getView().findViewById(R.id.tv_video_title_episode)).getText().toString());
        assertEquals("Weather", ((TextView) current(main).getView().findViewById(R.id.tv_page_title)).getText().toString());

        // While something plays, a message goes to the tray instead.
        receive("Another alert", "cat-weather", "wx-201");
        // With a condition that is never true, this idles for the full 300 ms so the message is
        // fully handled before the tray is counted.
        AppDriver.idleUntil(() -> false, 300);
        // Exactly one entry, because the first message went to the dialog and not to the tray.
        assertEquals(1, trayNotifications().size());
        // The title is still wx-202's, so a message that arrives during playback does not switch
        // the content.
        assertEquals(STORM, ((TextView) current(main).getView().findViewById(R.id.tv_video_title_episode)).getText().toString());
    }

    /**
     * A bundle without gcm.n.* keys is only logged: no dialog and no tray entry. A notification
     * for a category absent from every menu gets a dialog with a single OK button, and pressing OK
     * dismisses it.
     */
    @Test
    public void categoryInNoMenuGetsOkOnlyAndDataOnlyMessageIsOnlyLogged() {
        AppDriver.launchMain();
        Bundle dataOnly = new Bundle();
        dataOnly.putString("catId", "cat-weather");
        dataOnly.putString("mediaId", "wx-202");
        // Only data keys, so the RemoteMessage carries no notification part for the service to
        // show.
        service().onMessageReceived(new RemoteMessage(dataOnly));
        AppDriver.idleUntil(() -> false, 300);
        assertNull(DialogsUtil.myCustomDialog);
        assertTrue(trayNotifications().isEmpty());

        receive("Old story", "cat-gone", "x-1");
        assertEquals("Old story", dialogText());
        // Null rather than hidden: this dialog uses a layout that has no right button.
        assertNull(DialogsUtil.myCustomDialog.findViewById(R.id.btn_right));
        DialogsUtil.myCustomDialog.findViewById(R.id.btnOK).performClick();
        assertFalse(DialogsUtil.myCustomDialog.isShowing());
    }

    /**
     * Background case: the message becomes a tray notification with the app's icon, its color, an
     * existing channel and an immutable content intent. Tapping it goes through SplashActivity to
     * MainActivity and plays the item, even though the server advertises a newer version.
     */
    @Test
    public void inBackgroundPostsToTrayAndTapOpensItemWithoutUpdatePrompt() throws Exception {
        AppDriver.server();
        Application app = RuntimeEnvironment.getApplication();
        // An empty process list makes the app count as not in the foreground, so the message is
        // posted to the tray instead of shown as a dialog.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        receive("Storm watch tonight", "cat-weather", "wx-202");

        List<Notification> tray = trayNotifications();
        assertEquals(1, tray.size());
        Notification notification = tray.get(0);
        assertEquals("Storm watch tonight", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.ic_app_notification, notification.getSmallIcon().getResId());
        assertEquals(app.getColor(R.color.notification_bg_color), notification.color);
        assertNotNull(notificationManager().getNotificationChannel(notification.getChannelId()));
        assertTrue(shadowOf(notification.contentIntent).isImmutable());

        // A newer version on the server would prompt for an update on an ordinary start.
        JsonObject config = AppDriver.server().profile("YOUR_PROFILE_ID").getAsJsonObject("config");
        // The current value is saved so the finally block can put it back, because this profile
        // object is the server's live copy and later tests read it too.
        String version = config.get("Android Mobile-version").getAsString();
        config.addProperty("Android Mobile-version", "9.0");
        try {
            // send() fires the PendingIntent. Robolectric records the started activity rather than
            // launching it, so the intent is taken from the shadow application.
            notification.contentIntent.send();
            Intent tap = shadowOf(app).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
            // Built with the tapped intent, so whatever the notification placed in that intent
            // reaches the start path.
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
            // followStart carries the splash's start through to a MainActivity; playback there
            // shows the tap path got past the version check.
            MainActivity main = AppDriver.followStart(splash, MainActivity.class);
            assertTrue(AppDriver.idleUntil(() -> playing(main) != null, 15000));
            assertEquals(STORM, ((TextView) current(main).getView().findViewById(R.id.tv_video_title_episode)).getText().toString());
        } finally {
            config.addProperty("Android Mobile-version", version);
        }
    }

    /**
     * Each message is a vod item with a body, a category and an item id. The 200 ms idle after
     * delivery lets the dialog or tray entry appear before the caller asserts.
     */
    private static void receive(String body, String catId, String mediaId) {
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", body);
        message.putString("catId", catId);
        message.putString("mediaId", mediaId);
        message.putString("mediaType", "vod");
        service().onMessageReceived(new RemoteMessage(message));
        AppDriver.idleUntil(() -> false, 200);
    }

    private static MyFireBaseMessagingService service() {
        // A new service instance is created for every message, with onCreate already run by the
        // service controller.
        return Robolectric.buildService(MyFireBaseMessagingService.class).create().get();
    }

    private static String dialogText() {
        return ((TextView) DialogsUtil.myCustomDialog.findViewById(R.id.text_message)).getText().toString();
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<Notification> trayNotifications() {
        // All notifications posted during the test, whichever channel they used.
        return shadowOf(notificationManager()).getAllNotifications();
    }

    private static Fragment current(MainActivity main) {
        // The fragment in the home container is the screen on show, and the helpers below start
        // from it.
        return main.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
    }

    /** The player of the episode screen on show, or null. */
    private static PlayerFragment playing(MainActivity main) {
        Fragment episodes = current(main);
        // Null while another screen is current or the episode view is not created yet, so the
        // idleUntil polls simply keep waiting.
        if (!(episodes instanceof VideoEpisodeFragment) || episodes.getView() == null) {
            return null;
        }
        // The player is a child fragment of the episode screen, so finding it means playback has
        // started.
        for (Fragment child : episodes.getChildFragmentManager().getFragments()) {
            if (child instanceof PlayerFragment) {
                return (PlayerFragment) child;
            }
        }
        return null;
    }
}
