/*
 * Drives the podcast screens end to end through MainActivity. openPodcast taps the bottom menu and
 * a category, waits until AudioEpisodeFragment has finished loading, and returns its view. Tests
 * then tap rows or "play all" and reach the AudioPlayerFragment that the episode fragment hosts in
 * its child container. Playback moves only while advance() idles the main looper, so every time in
 * the assertions is looper milliseconds. Categories that tests add go into the shared profile
 * JSON, and reset() trims them off and clears static flags, because these outlive a single test.
 */
package com.raldenix.mobile.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raldenix.mobile.AppDriver;
import com.raldenix.mobile.R;
import com.raldenix.mobile.home.activity.MainActivity;
import com.raldenix.mobile.home.fragments.episode.audio.AudioEpisodeFragment;
import com.raldenix.mobile.player.audio.AudioPlayerFragment;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.splash.SplashActivity;
import com.raldenix.mobile.utility.DialogsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Podcasts: the episodes of a "pc" category and the audio player. Each episode is a 2 s WAV after
 * the profile's 5 s pre-roll; playback time is the looper clock, moved on by advance().
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class AudioEpisodeTest {
    /**
     * The adapter position of Podcasts in the bottom menu.
     */
    private static final int PODCASTS_MENU = 2;

    @After
    public void reset() {
        JsonArray podcasts = podcastCategories();
        // Removing index 2 until two remain drops every added category. For example, after two
        // additions the size is 4, and two removals bring it back to the two default categories.
        while (podcasts.size() > 2) {
            podcasts.remove(2);
        }
        // These statics keep their values between tests in the same process, so each is set back
        // to its starting value.
        AudioEpisodeFragment.isVideoPlaying = false;
        AppConst.RETRY_AND_NEXT_COUNTER = 0;
        DialogsUtil.myCustomDialog = null;
    }

    @Test
    public void tapPlaysEpisodeWithSeekPauseAndSpeaker() {
        View list = openPodcast(0);
        assertEquals("Morning Briefing", text(list, R.id.tv_page_title));
        RecyclerView rows = list.findViewById(R.id.rl_audio_list);
        // Three episodes, with Thursday's at position 1.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Morning Briefing: Thursday Edition", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.tv_audio_media_title));

        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The player is ready once its pre-roll view shows, which is before the episode itself
        // plays.
        View player = startedPlayer(list);
        assertEquals("Bridge repairs, storm watch and a busy weekend ahead.", text(player, R.id.tv_audio_description));
        SeekBar seek = player.findViewById(R.id.sb_audio_episode);
        ImageView speaker = player.findViewById(R.id.iv_volume_icon);
        speaker.performClick(); // during the ad the speaker does nothing
        assertEquals(R.drawable.speaker_on, shadowOf(speaker.getDrawable()).getCreatedFromResId());

        // 5000 ms covers the 5 s pre-roll, after which the episode starts and the seek bar is
        // enabled.
        advance(5000);
        assertTrue(AppDriver.idleUntil(seek::isEnabled, 5000));
        assertEquals(View.VISIBLE, player.findViewById(R.id.rl_audio_layout_container).getVisibility());
        // A maximum of 2 shows the seek bar counts whole seconds of the 2 s episode.
        assertEquals(2, seek.getMax());

        drag(seek, 1);
        // The current-time label uses the singular "SECOND" for one second and "SECONDS" for two,
        // as the total label shows.
        assertTrue(AppDriver.idleUntil(() -> text(player, R.id.tv_audio_current_duration).equals("0:01 SECOND"), 5000));
        assertEquals(1, seek.getProgress());
        assertEquals("0:02 SECONDS", text(player, R.id.tv_audio_total_duration));

        ImageView playPause = player.findViewById(R.id.iv_play_pause);
        playPause.performClick();
        assertEquals(R.drawable.play_small, shadowOf(playPause.getBackground()).getCreatedFromResId());
        // While paused, 3 s of looper time does not finish the 1 s left, so the player stays.
        advance(3000);
        assertTrue(playerFragment(list) != null);
        playPause.performClick();
        assertEquals(R.drawable.pause_small, shadowOf(playPause.getBackground()).getCreatedFromResId());
        // With the ad over, the speaker now toggles, to off.
        speaker.performClick();
        assertEquals(R.drawable.speaker_off, shadowOf(speaker.getDrawable()).getCreatedFromResId());

        advance(1000); // from 1 s of the 2 s episode, where the seek put it
        // When the episode ends the player fragment is removed, and the list's own player controls
        // show.
        assertTrue(AppDriver.idleUntil(() -> playerFragment(list) == null, 5000));
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_audio_player_view_container).getVisibility());
    }

    @Test
    public void playAllGoesOnToTheNextEpisode() {
        View list = openPodcast(0);
        list.findViewById(R.id.tv_play_all).performClick();
        View first = startedPlayer(list);
        assertEquals("The top local stories you need to know this morning.", text(first, R.id.tv_audio_description));
        advance(5000);
        // The condition never holds, so this call only lets 300 ms pass, and its result is
        // ignored.
        AppDriver.idleUntil(() -> false, 300);
        advance(2000);
        // A player view other than the first one means the next episode has started.
        assertTrue(AppDriver.idleUntil(() -> playerFragment(list) != null && playerFragment(list).getView() != first, 5000));
        assertEquals("Bridge repairs, storm watch and a busy weekend ahead.", text(startedPlayer(list), R.id.tv_audio_description));
        // The list's own controls show the same description as the new player.
        assertEquals("Bridge repairs, storm watch and a busy weekend ahead.", text(list, R.id.tv_audio_description));
    }

    @Test
    public void playerErrorOffersRetryAndNext() {
        // The added category takes adapter position 2, behind the two default ones.
        addPodcastCategory("cat-archive", "Archive");
        View list = openPodcast(2);
        list.findViewById(R.id.tv_play_all).performClick();
        // During "play all" a failing item gets a dialog whose right button is Next.
        assertTrue(AppDriver.idleUntil(() -> DialogsUtil.myCustomDialog != null && DialogsUtil.myCustomDialog.isShowing(), 10000));
        assertEquals("This item can't be played right now.", dialogText(R.id.text_message));
        assertEquals("Next", dialogText(R.id.btn_right));
        DialogsUtil.myCustomDialog.findViewById(R.id.btn_right).performClick();
        // Next moves on to the following item, which plays.
        View next = startedPlayer(list);
        assertEquals("Recorded at the Founders' Day parade.", text(next, R.id.tv_audio_description));

        // A tapped item alone gets Retry and Cancel; Retry plays it again.
        ((RecyclerView) list.findViewById(R.id.rl_audio_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(AppDriver.idleUntil(() -> DialogsUtil.myCustomDialog.isShowing(), 10000));
        assertEquals("Cancel", dialogText(R.id.btn_right));
        // Retry fails again and brings the dialog back.
        DialogsUtil.myCustomDialog.findViewById(R.id.btn_left).performClick();
        assertTrue(AppDriver.idleUntil(() -> DialogsUtil.myCustomDialog.isShowing(), 10000));
        // Cancel leaves no player and shows the list's controls.
        DialogsUtil.myCustomDialog.findViewById(R.id.btn_right).performClick();
        assertNull(playerFragment(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_audio_player_view_container).getVisibility());
    }

    @Test
    public void emptyOrFailedListShowsItsMessage() {
        addPodcastCategory("cat-coming-soon", "Coming Up");
        addPodcastCategory("cat-no-such", "Gone");
        // Positions 2 and 3 are the two categories just added. Both must end with the same
        // no-episodes message and the list hidden.
        for (int category : new int[]{2, 3}) {
            View list = openPodcast(category);
            assertTrue(AppDriver.idleUntil(() -> "There are no episodes in this podcast yet.".equals(text(list, R.id.tv_loading_text)), 5000));
            assertEquals(View.GONE, list.findViewById(R.id.rl_list_container_episode_audio).getVisibility());
        }
    }

    @Test
    public void podcastOpenWhenTheSystemRecreatesTheScreenStillOpens() {
        SplashActivity splash = AppDriver.launchSplash(null);
        // The splash screen ends by starting MainActivity, and its intent is taken so the activity
        // can be built with a controller that can recreate it.
        assertTrue(AppDriver.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // Setting main makes openPodcast use this activity instead of launching one.
        main = controller.get();
        openPodcast(0);
        // recreate() returns a new activity, so main is replaced. The old activity's views are no
        // longer on screen.
        main = controller.recreate().get();
        assertEquals(3, ((RecyclerView) openPodcast(0).findViewById(R.id.rl_audio_list)).getAdapter().getItemCount());
    }

    /**
     * Stays null until a test sets it or the first openPodcast launches MainActivity.
     */
    private MainActivity main;

    /** Opens the Podcasts menu and its category at the position, and waits for its answer. */
    private View openPodcast(int category) {
        if (main == null) {
            main = AppDriver.launchMain();
        }
        ((RecyclerView) main.findViewById(R.id.rv_bottom_menu)).findViewHolderForAdapterPosition(PODCASTS_MENU).itemView.performClick();
        // The categories list exists only after the menu opens. Scrolling makes the RecyclerView
        // bind the row at the wanted position, because only rows on screen have view holders.
        assertTrue(AppDriver.idleUntil(() -> {
            RecyclerView c = main.findViewById(R.id.rv_categories);
            if (c != null) {
                c.scrollToPosition(category);
            }
            return c != null && c.findViewHolderForAdapterPosition(category) != null;
        }, 5000));
        ((RecyclerView) main.findViewById(R.id.rv_categories)).findViewHolderForAdapterPosition(category)
                .itemView.findViewById(R.id.rl_root_layout_category).performClick();
        // The load is done once the loading text is hidden or shows something other than the
        // loading string. This covers a filled list as well as an empty or failed one.
        assertTrue(AppDriver.idleUntil(() -> current() instanceof AudioEpisodeFragment && current().getView() != null
                && (current().getView().findViewById(R.id.tv_loading_text).getVisibility() != View.VISIBLE
                || !text(current().getView(), R.id.tv_loading_text).equals(main.getString(R.string.loading))), 8000));
        // The condition never holds, so this call only lets 200 ms more pass.
        AppDriver.idleUntil(() -> false, 200);
        return current().getView();
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
    }

    private static AudioPlayerFragment playerFragment(View list) {
        // findFragment returns the fragment that owns the list view, the episode fragment. Its
        // child container holds the player, or nothing, in which case the result is null.
        Fragment episodes = androidx.fragment.app.FragmentManager.findFragment(list);
        return (AudioPlayerFragment) episodes.getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Waits for the player to be ready (its pre-roll showing) and returns its view. */
    private static View startedPlayer(View list) {
        // A visible player_view marks the pre-roll as showing.
        assertTrue(AppDriver.idleUntil(() -> playerFragment(list) != null && playerFragment(list).getView() != null
                && playerFragment(list).getView().findViewById(R.id.player_view).getVisibility() == View.VISIBLE, 10000));
        return playerFragment(list).getView();
    }

    private static void addPodcastCategory(String id, String name) {
        JsonObject category = new JsonObject();
        category.addProperty("id", id);
        category.addProperty("name", name);
        category.addProperty("type", "category");
        // The "pc" context makes the category a podcast, and the episode count between ads is
        // given as a string, as the profile holds it.
        category.addProperty("context", "pc");
        category.addProperty("videosPerAdvertisement", "2");
        podcastCategories().add(category);
    }

    private static JsonArray podcastCategories() {
        // The podcasts menu is found by its id rather than by position. An AssertionError is
        // thrown if it is absent.
        for (JsonElement menu : AppDriver.server().profile("YOUR_PROFILE_ID").getAsJsonArray("items")) {
            if (menu.getAsJsonObject().get("id").getAsString().equals("menu-podcasts")) {
                return menu.getAsJsonObject().getAsJsonArray("items");
            }
        }
        throw new AssertionError("no podcasts menu");
    }

    /** Moves the playback clock on. */
    private static void advance(long millis) {
        // Runs every main-looper task that falls due within the given time, which is what lets
        // playback advance.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** A finger drag of the seek bar to the given second. */
    private static void drag(SeekBar seek, int second) {
        // The x is the left padding plus the wanted share of the track width. For example, with
        // width 300, padding 16 on each side and a max of 2, second 1 gives 16 + 268 * 1 / 2 =
        // 150.
        float x = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) * second / (float) seek.getMax();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, at half the bar's height, make the seek bar jump to
        // that position.
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, seek.getHeight() / 2f, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, seek.getHeight() / 2f, 0));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        return ((TextView) DialogsUtil.myCustomDialog.findViewById(id)).getText().toString();
    }
}
