/*
 * Checks how the app hands playback to a cast device and back. Each test launches MainActivity,
 * adds the device's route back with deviceOn, and starts or stops a session through the
 * MediaRouter dialogs. Assertions read the device's queue through the current CastSession's
 * RemoteMediaClient and the requests logged by AppDriver's server. Several tests set vastURL or
 * videosPerAdvertisement on the shared profile's categories and undo them in finally blocks. The
 * @Before method removes the device. The @After method first selects the default route to end any
 * session, then puts the device back so the next @Before can find its provider again.
 */
package com.raldenix.mobile.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.raldenix.mobile.AppDriver;
import com.raldenix.mobile.R;
import com.raldenix.mobile.chromecast.activity.ExpandedActivity;
import com.raldenix.mobile.home.activity.MainActivity;
import com.raldenix.mobile.home.fragments.episode.audio.AudioEpisodeFragment;
import com.raldenix.mobile.home.fragments.episode.video.VideoEpisodeFragment;
import com.raldenix.mobile.notification.MyFireBaseMessagingService;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.utility.DialogsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Casting to the Cast stand-in's device through MainActivity's cast button,
 * ClassChromeCast, QueueDataProvider and ExpandedActivity. The stand-in's device is taken off the
 * MediaRouter before each test and comes back when the test says, so that it appears as a new
 * route to the screen under test (MediaRouter and CastContext live on from test to test).
 */
@RunWith(RobolectricTestRunner.class)
public class CastTest {

    private MediaRouter router;
    /**
     * The provider removed and added back in each test, found by its class name in takeDeviceOff.
     */
    private MediaRouteProvider device;
    private MainActivity main;
    /**
     * The server's base URL. It is used to build ad tag URLs and is cut out of queue entries so
     * they read as paths.
     */
    private String base;

    @Before
    public void takeDeviceOff() {
        base = AppDriver.server().url();
        Context app = RuntimeEnvironment.getApplication();
        // MediaRouter's global router outlives the framework router that Robolectric resets
        // after each test; getting the service sets the framework router up again.
        app.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        // Screens of earlier tests are never paused here, so their cast state listeners would
        // still answer (and one could take the hand-over); a fresh process has none.
        ((List<?>) ReflectionHelpers.getField(CastContext.getSharedInstance(app).getSessionManager(),
                "castStateListeners")).clear();
        router = MediaRouter.getInstance(app);
        // The provider whose component class ends in ".CastDeviceProvider" is kept. If several
        // match, the last one wins.
        for (MediaRouter.ProviderInfo provider : router.getProviders()) {
            if (provider.getComponentName().getClassName().endsWith(".CastDeviceProvider")) {
                device = provider.getProviderInstance();
            }
        }
        router.removeProvider(device);
        // Idling delivers the route removal before any screen is launched, so the device later
        // appears as a new route.
        ShadowLooper.idleMainLooper();
        resetFlags();
    }

    @After
    public void endSessionAndPutDeviceBack() {
        // Selecting the phone's own route ends any session while the device is still known to the
        // router.
        router.getDefaultRoute().select();
        ShadowLooper.idleMainLooper();
        router.addProvider(device);
        ShadowLooper.idleMainLooper();
        resetFlags();
    }

    /**
     * The static flags these screens set: a set playing flag holds back the episode lists, and a
     * custom dialog left showing holds back MainActivity's cast state changes.
     */
    private static void resetFlags() {
        DialogsUtil.myCustomDialog = null;
        VideoEpisodeFragment.isVideoPlaying = false;
        AudioEpisodeFragment.isVideoPlaying = false;
        AppConst.CAN_PLAYER_START = true;
        ExpandedActivity.chromeCastScreenVisible = false;
    }

    @Test
    public void deviceShowsCastButtonAndSelectingItStartsSession() {
        main = AppDriver.launchMain();
        // With no device route, the cast button stays hidden.
        assertEquals(View.GONE, main.mMediaRouteButton.getVisibility());
        deviceOn();
        assertEquals(View.VISIBLE, main.mMediaRouteButton.getVisibility());

        castToDevice();
        // The session and the remote flag are statics of MainActivity, so they show the state
        // app-wide.
        assertTrue(MainActivity.mCastSession.isConnected());
        assertTrue(MainActivity.playingRemotely);

        stopCasting();
        assertNull(session());
        assertNull(MainActivity.mCastSession);
        assertFalse(MainActivity.playingRemotely);

        // Removing the device again must hide the button once the router reports the change.
        router.removeProvider(device);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, main.mMediaRouteButton.getVisibility());
    }

    @Test
    public void screenHearsCastStatesOnlyWhileResumedAndOnlyTheNewestHearsSessions() {
        main = AppDriver.launchMain();
        // Both lists are read by reflection from the SessionManager and hold the registered
        // listeners.
        List<?> listeners = ReflectionHelpers.getField(CastContext.getSharedInstance(main).getSessionManager(), "castStateListeners");
        List<?> sessionListeners = ReflectionHelpers.getField(CastContext.getSharedInstance(main).getSessionManager(), "sessionListeners");
        int sessionListenerCount = sessionListeners.size();
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        // takeDeviceOff emptied the cast state listeners, so two means one from each resumed
        // screen.
        assertEquals(2, listeners.size());
        // An unchanged count shows that the second screen adds no net session listener.
        assertEquals(sessionListenerCount, sessionListeners.size());
        other.pause();
        // Pausing the second screen removes its cast state listener, and resuming adds it back.
        assertEquals(1, listeners.size());
        other.resume();
        assertEquals(2, listeners.size());
    }

    @Test
    public void sessionTakesOverPlayingVideoAndGivesPlaybackBack() {
        main = AppDriver.launchMain();
        deviceOn();
        Fragment episodes = openCategory(0, R.id.rv_list_episode);
        // The play icon starts a local player as a child fragment of the episode list.
        episodes.getView().findViewById(R.id.iv_play_icon_episode).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(VideoEpisodeFragment.isVideoPlaying);
        assertEquals(1, episodes.getChildFragmentManager().getFragments().size());
        // A tint of 0 means the icon has no tint yet.
        assertEquals(0, castIconTint());

        // When the session starts, the local player is removed, the playing flag cleared, and the
        // item queued on the device after its ad.
        castToDevice();
        assertFalse(VideoEpisodeFragment.isVideoPlaying);
        assertEquals(0, episodes.getChildFragmentManager().getFragments().size());
        // Each entry is title, content type and path, as built by queue().
        assertEquals(Arrays.asList("Advertisement video/mp4 /media/ad.mp4",
                "City Council Approves New Riverside Park video/mp4 /media/clip_30.m3u8"), queue());
        assertEquals(Color.parseColor("#E53935"), castIconTint());

        stopCasting();
        // Once casting stops the icon turns white, and the play icon starts a local player again.
        assertEquals(Color.WHITE, castIconTint());
        episodes.getView().findViewById(R.id.iv_play_icon_episode).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(VideoEpisodeFragment.isVideoPlaying);
        assertEquals(1, episodes.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void handOverDuringWatchAllOrPlayAllKeepsTheItemThatWasPlaying() {
        main = AppDriver.launchMain();
        deviceOn();
        Fragment episodes = openCategory(0, R.id.rv_list_episode);
        // "Watch all" starts the list locally. After the hand-over, the title still names the
        // first item.
        episodes.getView().findViewById(R.id.image_button_watch_all).performClick();
        ShadowLooper.idleMainLooper();
        castToDevice();
        assertEquals("City Council Approves New Riverside Park",
                ((TextView) episodes.getView().findViewById(R.id.tv_video_title_episode)).getText().toString());
        stopCasting();

        // Back to the home list, then the podcasts menu, which is the third child of the bottom
        // menu.
        main.onBackPressed();
        ((RecyclerView) main.findViewById(R.id.rv_bottom_menu)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        Fragment podcast = openCategory(0, R.id.rl_audio_list);
        podcast.getView().findViewById(R.id.tv_play_all).performClick();
        ShadowLooper.idleMainLooper();
        castToDevice();
        stopCasting();
        // the play button plays the item it was left at
        View controls = podcast.getView().findViewById(R.id.rl_audio_player_view_container);
        controls.findViewById(R.id.iv_play_pause).performClick();
        assertEquals("The top local stories you need to know this morning.",
                ((TextView) controls.findViewById(R.id.tv_audio_description)).getText().toString());
    }

    @Test
    public void withSessionItemGoesWithItsPreRollAndWatchAllGetsAnAdEveryTwoVideos() {
        main = AppDriver.launchMain();
        deviceOn();
        // Here the session starts before anything plays, so a tapped item goes straight to the
        // device.
        castToDevice();
        Fragment episodes = openCategory(0, R.id.rv_list_episode);
        episodes.getView().findViewById(R.id.iv_play_icon_episode).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Advertisement video/mp4 /media/ad.mp4",
                "City Council Approves New Riverside Park video/mp4 /media/clip_30.m3u8"), queue());
        // No local player is created while a session exists.
        assertEquals(0, episodes.getChildFragmentManager().getFragments().size());
        String vast = lastRequest("/vast/");
        // The category's tag URL ends in "correlator=", and the app appends a number to it.
        assertTrue(vast, vast.matches("/vast/preroll\\.xml\\?cat=news&correlator=\\d+"));

        // Starts recorded so far are cleared, so the next check sees only what "watch all" starts.
        shadowOf(main).clearNextStartedActivities();
        episodes.getView().findViewById(R.id.image_button_watch_all).performClick();
        ShadowLooper.idleMainLooper();
        // The expanded controller opens once for the list.
        assertEquals(ExpandedActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());
        List<String> firstBatch = Arrays.asList("Advertisement video/mp4 /media/ad.mp4",
                "City Council Approves New Riverside Park video/mp4 /media/clip_30.m3u8",
                "Downtown Bridge Reopens After Repairs video/mp4 /media/clip_20.m3u8");
        // The first batch is one ad and then two videos.
        assertEquals(firstBatch, queue());
        // Once the looper has run for 9 s, the next batch, an ad and then the third video, is
        // appended to the queue.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        List<String> all = new ArrayList<>(firstBatch);
        all.add("Advertisement video/mp4 /media/ad.mp4");
        all.add("School Board Unveils Summer Reading Plan video/mp4 /media/clip_45.m3u8");
        assertEquals(all, queue());
    }

    @Test
    public void adTagThatDoesNotLoadLeavesTheAdsOut() {
        // Row 1 of menu 4 is the weather category. Its tag points at a file the server does not
        // have.
        JsonObject weather = category(4, 1);
        weather.addProperty("vastURL", base + "vast/missing.xml?correlator=");
        try {
            main = AppDriver.launchMain();
            deviceOn();
            castToDevice();
            Fragment episodes = openCategory(1, R.id.rv_list_episode);
            episodes.getView().findViewById(R.id.iv_play_icon_episode).performClick();
            ShadowLooper.idleMainLooper();
            // With no ad loaded, the item is queued alone.
            assertEquals(Arrays.asList("Weekend Forecast: Sunshine and Warm Temperatures video/mp4 /media/clip_20.m3u8"), queue());

            episodes.getView().findViewById(R.id.image_button_watch_all).performClick();
            ShadowLooper.idleMainLooper();
            // "Watch all" then queues the videos with no ads among them.
            assertEquals(Arrays.asList("Weekend Forecast: Sunshine and Warm Temperatures video/mp4 /media/clip_20.m3u8",
                    "Storm Watch Issued for the Coast video/mp4 /media/clip_30.m3u8"), queue());
        } finally {
            weather.remove("vastURL");
        }
    }

    @Test
    public void wrapperPointingBackIsFollowedOnceAndTagsInCdataWithSpacesAreRead() {
        // This tag's answer wraps a tag that points back to itself.
        JsonObject weather = category(4, 1);
        weather.addProperty("vastURL", base + "vast/wrapper.xml?correlator=");
        try {
            main = AppDriver.launchMain();
            deviceOn();
            castToDevice();
            Fragment episodes = openCategory(1, R.id.rv_list_episode);
            episodes.getView().findViewById(R.id.iv_play_icon_episode).performClick();
            ShadowLooper.idleMainLooper();
            // The answer's ad, then that of the wrapped answer (the same file, fetched once).
            assertEquals(Arrays.asList("Advertisement video/mp4 /media/ad.mp4", "Advertisement video/mp4 /media/ad.mp4",
                    "Weekend Forecast: Sunshine and Warm Temperatures video/mp4 /media/clip_20.m3u8"), queue());
            // The wrapper is fetched once, so following it does not loop.
            assertEquals(1, Collections.frequency(AppDriver.server().requests(), "/vast/wrapper.xml"));
        } finally {
            weather.remove("vastURL");
        }
    }

    @Test
    public void listsShorterThanTheAdIntervalAreQueuedWholeAfterTheirAd() {
        // An interval of 4 exceeds each list's three items.
        JsonObject weather = category(4, 1);
        JsonObject briefing = category(6, 0);
        for (JsonObject category : Arrays.asList(weather, briefing)) {
            category.addProperty("vastURL", base + "vast/preroll.xml?correlator=");
            // A list this short gets a single ad in front and is then queued whole.
            category.addProperty("videosPerAdvertisement", "4");
        }
        try {
            main = AppDriver.launchMain();
            deviceOn();
            castToDevice();
            Fragment episodes = openCategory(1, R.id.rv_list_episode);
            episodes.getView().findViewById(R.id.image_button_watch_all).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(Arrays.asList("Advertisement video/mp4 /media/ad.mp4",
                    "Weekend Forecast: Sunshine and Warm Temperatures video/mp4 /media/clip_20.m3u8",
                    "Storm Watch Issued for the Coast video/mp4 /media/clip_30.m3u8",
                    "Pollen Levels Peak This Week video/mp4 /media/clip_20.m3u8"), queue());

            ((RecyclerView) main.findViewById(R.id.rv_bottom_menu)).getChildAt(2).performClick();
            ShadowLooper.idleMainLooper();
            // The podcasts list follows the same rule and is queued as audio after one video ad.
            episodes = openCategory(0, R.id.rl_audio_list);
            episodes.getView().findViewById(R.id.tv_play_all).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(Arrays.asList("Advertisement video/mp4 /media/ad.mp4",
                    "Morning Briefing: Friday Edition audio/mpeg /audio/episode.wav",
                    "Morning Briefing: Thursday Edition audio/mpeg /audio/episode.wav",
                    "Morning Briefing: Wednesday Edition audio/mpeg /audio/episode.wav"), queue());
        } finally {
            for (JsonObject category : Arrays.asList(weather, briefing)) {
                category.remove("vastURL");
                // The value put back is the one this file expects the profile to hold.
                category.addProperty("videosPerAdvertisement", "2");
            }
        }
    }

    @Test
    public void podcastListWithoutAdTagGoesAsAudio() {
        // Without an ad tag, the podcast list is queued as audio alone.
        main = AppDriver.launchMain();
        deviceOn();
        castToDevice();
        ((RecyclerView) main.findViewById(R.id.rv_bottom_menu)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        openCategory(0, R.id.rl_audio_list).getView().findViewById(R.id.tv_play_all).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Morning Briefing: Friday Edition audio/mpeg /audio/episode.wav",
                "Morning Briefing: Thursday Edition audio/mpeg /audio/episode.wav",
                "Morning Briefing: Wednesday Edition audio/mpeg /audio/episode.wav"), queue());
    }

    @Test
    public void sessionEndingWhileADialogShowsEndsRemotePlay() {
        main = AppDriver.launchMain();
        deviceOn();
        castToDevice();
        // The push arrives while MainActivity is in front and shows the custom dialog.
        push();
        // The phone takes its route back from outside the app, as the system's output switcher does.
        router.getDefaultRoute().select();
        ShadowLooper.idleMainLooper();
        // The dialog is closed after the session has ended behind it.
        DialogsUtil.myCustomDialog.findViewById(R.id.btn_right).performClick();
        main.findViewById(R.id.logo).performClick();
        // A tap on the logo opens nothing, because remote play has ended.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void playingPodcastIsHandedOverAsAudioAndPlayAllGetsAnAdEveryTwoEpisodes() {
        // Row 0 of menu 6 is the podcast category given an ad tag here.
        JsonObject briefing = category(6, 0);
        briefing.addProperty("vastURL", base + "vast/preroll.xml?cat=pod&correlator=");
        try {
            main = AppDriver.launchMain();
            deviceOn();
            RecyclerView menu = main.findViewById(R.id.rv_bottom_menu);
            menu.getChildAt(2).performClick();
            ShadowLooper.idleMainLooper();
            Fragment episodes = openCategory(0, R.id.rl_audio_list);
            // Playing an episode locally adds the player as a child fragment.
            episodes.getView().findViewById(R.id.iv_play_pause).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(1, episodes.getChildFragmentManager().getFragments().size());

            castToDevice();
            // The hand-over removes the local player and queues the episode as audio after its ad.
            assertEquals(0, episodes.getChildFragmentManager().getFragments().size());
            assertEquals(Arrays.asList("Advertisement video/mp4 /media/ad.mp4",
                    "Morning Briefing: Friday Edition audio/mpeg /audio/episode.wav"), queue());

            episodes.getView().findViewById(R.id.tv_play_all).performClick();
            // After 9 s the list has an ad before every two episodes: ad, Friday, Thursday, ad,
            // Wednesday.
            ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
            assertEquals(Arrays.asList("Advertisement video/mp4 /media/ad.mp4",
                    "Morning Briefing: Friday Edition audio/mpeg /audio/episode.wav",
                    "Morning Briefing: Thursday Edition audio/mpeg /audio/episode.wav",
                    "Advertisement video/mp4 /media/ad.mp4",
                    "Morning Briefing: Wednesday Edition audio/mpeg /audio/episode.wav"), queue());
        } finally {
            briefing.remove("vastURL");
        }
    }

    @Test
    public void firstStatusOpensExpandedControllerThatPausesResumesAndHoldsPushesBack() {
        main = AppDriver.launchMain();
        deviceOn();
        castToDevice();
        Fragment episodes = openCategory(0, R.id.rv_list_episode);
        shadowOf(main).clearNextStartedActivities();
        episodes.getView().findViewById(R.id.iv_play_icon_episode).performClick();
        ShadowLooper.idleMainLooper();
        // The first media status from the device opens the expanded controller.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ExpandedActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<ExpandedActivity> controller = Robolectric.buildActivity(ExpandedActivity.class, opened).setup();
        ExpandedActivity expanded = controller.get();
        // The title is the first queued item's, the ad.
        assertEquals("Advertisement", ((TextView) expanded.findViewById(R.id.tv_expanded_title)).getText().toString());
        ImageView playPause = expanded.findViewById(R.id.iv_expanded_play_pause);
        assertEquals(R.drawable.pause_small, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        // Each tap toggles the device's player state, and the icon follows it: pause while
        // playing, play while paused.
        playPause.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, session().getRemoteMediaClient().getMediaStatus().getPlayerState());
        assertEquals(R.drawable.play_small, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        playPause.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, session().getRemoteMediaClient().getMediaStatus().getPlayerState());

        NotificationManager tray = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        push();
        // A push while the expanded controller is resumed goes to the tray as a notification.
        assertEquals(1, shadowOf(tray).size());
        controller.pause();
        push();
        // Once the controller is paused, a push shows the dialog instead, and the tray count stays
        // at 1.
        assertEquals(1, shadowOf(tray).size());
        assertEquals("Storm warning", ((TextView) DialogsUtil.myCustomDialog.findViewById(R.id.text_message)).getText().toString());
        DialogsUtil.myCustomDialog.findViewById(R.id.btn_right).performClick();
        controller.stop().destroy();

        // While the session lasts, the logo reopens the expanded controller.
        main.findViewById(R.id.logo).performClick();
        assertEquals(ExpandedActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        stopCasting();
        main.findViewById(R.id.logo).performClick();
        // After casting stops, the logo starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** A push message naming a category, as Firebase hands it to the app's messaging service. */
    private void push() {
        // The Bundle holds keys in the form Firebase delivers a notification message: a
        // notification body and a catId data field.
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "Storm warning");
        message.putString("catId", "cat-weather");
        Robolectric.setupService(MyFireBaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
        ShadowLooper.idleMainLooper();
    }

    /** The profile's category at this row of this menu; changes show in later answers. */
    private static JsonObject category(int menu, int row) {
        // The object returned is live in the server's profile, so changes to it show up in later
        // answers until undone.
        return AppDriver.server().profile("YOUR_PROFILE_ID").getAsJsonArray("items").get(menu)
                .getAsJsonObject().getAsJsonArray("items").get(row).getAsJsonObject();
    }

    private void deviceOn() {
        router.addProvider(device);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the cast button and chooses the device in the route chooser. */
    private void castToDevice() {
        main.mMediaRouteButton.performClick();
        // One second of looper time lets the route chooser dialog open.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView routes = ShadowDialog.getLatestDialog().findViewById(androidx.mediarouter.R.id.mr_chooser_list);
        // The first row of the chooser's list is clicked.
        routes.performItemClick(routes.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the cast button and "Stop casting" in the route controller. */
    private void stopCasting() {
        main.mMediaRouteButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // button1 is the controller dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
    }

    private CastSession session() {
        return CastContext.getSharedInstance(main).getSessionManager().getCurrentCastSession();
    }

    /** The device's queue, each item as its title, content type and path. */
    private List<String> queue() {
        List<String> items = new ArrayList<>();
        for (MediaQueueItem item : session().getRemoteMediaClient().getMediaStatus().getQueueItems()) {
            // Each media's text form is cut down to a path by replacing the base URL with "/" and
            // removing the stream type suffix.
            items.add(item.getMedia().getMetadata().getString(MediaMetadata.KEY_TITLE) + " "
                    + item.getMedia().toString().replace(base, "/").replace(" (stream type 1)", ""));
        }
        return items;
    }

    private String lastRequest(String prefix) {
        // The last matching request is returned, or null if none match.
        String last = null;
        for (String request : AppDriver.server().requests()) {
            if (request.startsWith(prefix)) {
                last = request;
            }
        }
        return last;
    }

    /** Opens the category at this row of the home list and waits for its items. */
    private Fragment openCategory(int row, int listId) {
        RecyclerView categories = main.findViewById(R.id.rv_categories);
        // getChildAt takes the child index among the rows on screen, not the adapter position.
        categories.getChildAt(row).findViewById(R.id.rl_root_layout_category).performClick();
        // A one-element array lets the lambda hand back the fragment it found.
        Fragment[] shown = new Fragment[1];
        assertTrue(AppDriver.idleUntil(() -> {
            shown[0] = main.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
            RecyclerView items = shown[0] == null || shown[0].getView() == null ? null
                    : shown[0].getView().findViewById(listId);
            // The wait ends only once the list's adapter has at least one item.
            return items != null && items.getAdapter() != null && items.getAdapter().getItemCount() > 0;
        }, 15000));
        return shown[0];
    }

    /** The tint of the cast button's icon, 0 for none (MainActivity tints it by cast state). */
    private int castIconTint() {
        // The cast button's icon and its tint list are private, so they are read by reflection.
        Drawable icon = ReflectionHelpers.getField(main.mMediaRouteButton, "mRemoteIndicator");
        ColorStateList tint = ReflectionHelpers.getField(icon.getConstantState(), "mTintList");
        // With no tint list set, the method returns 0.
        return tint == null ? 0 : tint.getDefaultColor();
    }
}
