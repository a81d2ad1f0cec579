/*
 * Robolectric tests of saved items. They reuse VideoEpisodesTest's static helpers, which all read
 * VideoEpisodesTest.main, so each test assigns that field before it drives the screen. Items are
 * saved with the episode screen's iv_save button and checked through DataBaseHandler. The saved
 * screen is opened with the btn_favourite top-bar button and found by saved() in the home fragment
 * container. The tests cover listing, playing and removing saved rows, which item the play icon
 * plays after removals, and opening the saved screen after the activity is recreated.
 */
package com.raldenix.mobile.video;

import static com.raldenix.mobile.video.VideoEpisodesTest.await;
import static com.raldenix.mobile.video.VideoEpisodesTest.openCategory;
import static com.raldenix.mobile.video.VideoEpisodesTest.player;
import static com.raldenix.mobile.video.VideoEpisodesTest.ready;
import static com.raldenix.mobile.video.VideoEpisodesTest.tapRow;
import static com.raldenix.mobile.video.VideoEpisodesTest.text;
import static com.raldenix.mobile.video.VideoEpisodesTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.raldenix.mobile.AppDriver;
import com.raldenix.mobile.R;
import com.raldenix.mobile.data.local.DataBaseHandler;
import com.raldenix.mobile.home.activity.MainActivity;
import com.raldenix.mobile.home.fragments.favorites.FavoritesFragment;
import com.raldenix.mobile.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Saving items from the episode screen, and the saved-videos screen (top bar button). */
@RunWith(RobolectricTestRunner.class)
public class SavedVideosTest {

    @Test
    public void saveIconAddsAndRemovesTheItemsRow() {
        // Must be set before openCategory, view and text, which all go through this static field.
        VideoEpisodesTest.main = AppDriver.launchMain();
        openCategory(0, false);
        DataBaseHandler db = new DataBaseHandler(VideoEpisodesTest.main);
        assertEquals(View.VISIBLE, view(R.id.iv_save).getVisibility());

        // The same icon toggles: the first tap stores the top item, news-101, and the second tap
        // deletes it.
        view(R.id.iv_save).performClick();
        assertTrue(db.isItemExist("news-101"));
        view(R.id.iv_save).performClick();
        assertFalse(db.isItemExist("news-101"));
    }

    @Test
    public void savedScreenListsPlaysAndRemovesSavedItemsThenShowsEmptyMessage() {
        VideoEpisodesTest.main = AppDriver.launchMain();
        openCategory(0, false);
        view(R.id.iv_save).performClick();
        // Playing row 1 puts its item on top, so the next save tap stores that item as a second
        // entry.
        tapRow(1, R.id.iv_media_thumbnail);
        assertEquals("Downtown Bridge Reopens After Repairs", text(R.id.tv_video_title_episode));
        view(R.id.iv_save).performClick();

        VideoEpisodesTest.main.findViewById(R.id.btn_favourite).performClick();
        await(() -> saved() != null && saved().getView() != null);
        FavoritesFragment saved = saved();
        RecyclerView list = (RecyclerView) view(R.id.rv_list_episode);
        // Two saved items. The one saved second is shown on top.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("SAVED VIDEOS", text(R.id.tv_page_title));
        assertEquals("Downtown Bridge Reopens After Repairs", text(R.id.tv_video_title_episode));

        // Requests counted before the tap, so only those made by this playback are searched for
        // the clip.
        int asked = AppDriver.server().requests().size();
        view(R.id.iv_play_icon_episode).performClick();
        await(() -> ready(player(saved)));
        assertTrue(AppDriver.server().requests().subList(asked, AppDriver.server().requests().size()).contains("/media/clip_20.m3u8"));

        // Each pass removes the top row through the detail view's fav button. The title expected
        // to remain is checked on the first pass only, and null marks the last pass, after which
        // the empty message is checked.
        for (String left : new String[]{"City Council Approves New Riverside Park", null}) {
            tapRow(0, R.id.rl_title_container);
            Fragment detail = saved.getChildFragmentManager().findFragmentById(R.id.fl_detail_page_container_episode);
            detail.requireView().findViewById(R.id.img_button_fav).performClick();
            detail.requireView().findViewById(R.id.img_button_remove).performClick();
            // Lets the removal and the detail close run before the list is read.
            ShadowLooper.idleMainLooper();
            if (left != null) {
                assertEquals(1, list.getAdapter().getItemCount());
                assertEquals(left, text(R.id.tv_video_title_episode));
                // Removing the item that was playing also removes the player.
                assertEquals(null, player(saved));
            }
        }
        assertEquals("You have no saved videos yet. Tap the save icon on a video to keep it here.", text(R.id.tv_loading_text));
        assertTrue(new DataBaseHandler(VideoEpisodesTest.main).getFavVideoList().isEmpty());
    }

    @Test
    public void playIconPlaysTheItemOnTopAfterARemovalBeforeItOrAShorterReload() {
        VideoEpisodesTest.main = AppDriver.launchMain();
        openCategory(0, false);
        // Each row is first played to bring it on top and then saved, so all three items end up
        // saved.
        for (int row = 0; row < 3; row++) {
            tapRow(row, R.id.iv_media_thumbnail);
            view(R.id.iv_save).performClick();
        }
        VideoEpisodesTest.main.findViewById(R.id.btn_favourite).performClick();
        await(() -> saved() != null && saved().getView() != null);
        FavoritesFragment saved = saved();
        tapRow(2, R.id.iv_media_thumbnail);
        VideoEpisodesTest.main.onBackPressed();

        // the first of three goes: the third, on top, is now the second
        tapRow(0, R.id.rl_title_container);
        Fragment detail = saved.getChildFragmentManager().findFragmentById(R.id.fl_detail_page_container_episode);
        detail.requireView().findViewById(R.id.img_button_fav).performClick();
        detail.requireView().findViewById(R.id.img_button_remove).performClick();
        ShadowLooper.idleMainLooper();
        // After the removal, the play icon plays the item now on top, not the one that was on top
        // before.
        view(R.id.iv_play_icon_episode).performClick();
        await(() -> ready(player(saved)));
        assertEquals("City Council Approves New Riverside Park", text(R.id.tv_video_title_episode));
        VideoEpisodesTest.main.onBackPressed();

        // unsaved on top, then back from search: one item is left
        view(R.id.iv_save).performClick();
        // Opening search and going back rebuilds the saved screen from storage, so the wait is on
        // the new view and its top title.
        VideoEpisodesTest.main.findViewById(R.id.btn_search).performClick();
        ShadowLooper.idleMainLooper();
        VideoEpisodesTest.main.onBackPressed();
        await(() -> saved().getView() != null && text(R.id.tv_video_title_episode).equals("Downtown Bridge Reopens After Repairs"));
        view(R.id.iv_play_icon_episode).performClick();
        await(() -> ready(player(saved)));
    }

    @Test
    public void savedScreenOpenWhenTheSystemRecreatesTheScreenStillOpens() {
        SplashActivity splash = AppDriver.launchSplash(null);
        assertTrue(AppDriver.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000));
        // MainActivity is built from the intent the splash started, so it carries the loaded
        // profile like a normal launch.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        controller.get().btnFavourite.performClick();
        ShadowLooper.idleMainLooper();
        // recreate() yields a new MainActivity instance, so main is reassigned and the button is
        // tapped on that instance.
        VideoEpisodesTest.main = controller.recreate().get();
        VideoEpisodesTest.main.btnFavourite.performClick();
        await(() -> saved() != null && saved().getView() != null);
        assertEquals("You have no saved videos yet. Tap the save icon on a video to keep it here.", text(R.id.tv_loading_text));
    }

    private static FavoritesFragment saved() {
        Fragment f = VideoEpisodesTest.main.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
        // Null when the container holds any other fragment, which lets await poll until the saved
        // screen has replaced it.
        return f instanceof FavoritesFragment ? (FavoritesFragment) f : null;
    }
}
