/*
 * Exercises the search page of MainActivity against the keyword search of AppDriver's local
 * content server. openSearch (or the recreate test) sets main and page, and every helper then
 * works through them. search types a keyword, presses the search button and waits until the
 * loading text is hidden or has changed. The tests check the listed rows, the player and detail
 * panes that open as child fragments, saving to the local database, the messages for blank and
 * unmatched keywords, and orientation after a new search. They also check that search still works
 * after the activity is recreated. Analytics events are read back from the log lines written under
 * tag GAv4.
 */
package com.raldenix.mobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.raldenix.mobile.AppDriver;
import com.raldenix.mobile.R;
import com.raldenix.mobile.data.local.DataBaseHandler;
import com.raldenix.mobile.home.activity.MainActivity;
import com.raldenix.mobile.home.fragments.episode.video.detail.ItemDetailFragment;
import com.raldenix.mobile.home.fragments.searchresult.SearchResultFragment;
import com.raldenix.mobile.player.video.PlayerFragment;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.splash.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The search page opened from the top button, against the content server's search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SearchTest {
    /**
     * Must be set before search, current or child are used, because all of them read it.
     */
    private MainActivity main;
    /**
     * Root view of the search fragment; search and text look up their views under it.
     */
    private View page;

    /**
     * Starting playback from a search can set these statics, so they are cleared to keep the next
     * test from starting with playback flagged.
     */
    @After
    public void reset() {
        SearchResultFragment.isVideoPlaying = false;
        AppConst.CAN_PLAYER_START = false;
    }

    /**
     * The keyword storm gives two matches, and the first is placed on the page at once. Tapping
     * the second row's thumbnail plays it, tapping its title opens its detail pane, and the save
     * icon toggles that item in the local database.
     */
    @Test
    public void keywordListsMatchesThatPlayOpenTheirDescriptionAndSave() {
        openSearch();
        RecyclerView rows = search("storm");
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Storm Watch Issued for the Coast", text(page, R.id.tv_video_title_episode));
        assertEquals("Morning Briefing: Thursday Edition", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.tv_media_title));
        // One Search event carries the keyword as el and the result count as ev, here 2.
        assertTrue(analyticsHit("&el=storm", "&ev=2"));

        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_media_thumbnail).performClick();
        // The player appears in the page's video container as a child of the search fragment.
        assertTrue(AppDriver.idleUntil(() -> child(R.id.fl_video_fragment_container) instanceof PlayerFragment, 5000));
        assertEquals("Morning Briefing: Thursday Edition", text(page, R.id.tv_video_title_episode));

        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_title_container).performClick();
        assertTrue(AppDriver.idleUntil(() -> child(R.id.fl_detail_page_container_episode) instanceof ItemDetailFragment, 5000));

        // Queries the local database directly; pod-502 is the second match, the item now on the
        // page.
        DataBaseHandler saved = new DataBaseHandler(main);
        // Each click toggles the item: the first saves it and the second removes it.
        page.findViewById(R.id.iv_save).performClick();
        assertTrue(saved.isItemExist("pod-502"));
        page.findViewById(R.id.iv_save).performClick();
        assertFalse(saved.isItemExist("pod-502"));
    }

    @Test
    public void emptyKeywordAndNoMatchShowTheirMessages() {
        openSearch();
        // Request count taken before the blank search, so that only requests made after it are
        // checked.
        int requests = AppDriver.server().requests().size();
        ((EditText) page.findViewById(R.id.et_search_box)).setText("   ");
        // Three spaces count as no keyword, as the toast below shows.
        page.findViewById(R.id.ib_search).performClick();
        assertEquals("Please enter a keyword to search.", ShadowToast.getTextOfLatestToast());
        AppDriver.idleUntil(() -> false, 300);
        // Scans only the requests made since the count above; none of them may hit a /search/
        // path.
        assertTrue(AppDriver.server().requests().subList(requests, AppDriver.server().requests().size()).stream()
                .noneMatch(r -> r.contains("/search/")));

        search("zzzz");
        // Once the answer arrives, the no-results text takes the place of the loading text.
        assertTrue(AppDriver.idleUntil(() -> text(page, R.id.tv_loading_text).equals("No results found. Please try another keyword."), 5000));
        assertEquals(View.GONE, page.findViewById(R.id.fl_list_container_episode).getVisibility());
        // A search without matches still logs its event, with ev at 0.
        assertTrue(analyticsHit("&el=zzzz", "&ev=0"));
    }

    /**
     * Searching again during playback stops it: the screen is set back to portrait and the video
     * container is made invisible. A later switch to landscape therefore leaves the search bar
     * visible.
     */
    @Test
    public void newSearchEndsThePlaybackSoLandscapeKeepsTheSearchBar() {
        openSearch();
        search("storm").findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_media_thumbnail).performClick();
        assertTrue(AppDriver.idleUntil(() -> child(R.id.fl_video_fragment_container) instanceof PlayerFragment, 5000));
        search("storm");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.rl_video_container_episode).getVisibility());
        Configuration land = new Configuration(main.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Changing the copy leaves the activity's own configuration untouched; calling the handler
        // directly feeds it just the orientation change.
        main.onConfigurationChanged(land);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_search_bar).getVisibility());
    }

    /**
     * Search must still work after the system recreates MainActivity while the search fragment is
     * open, once the button is pressed again on the new instance.
     */
    @Test
    public void searchOpenWhenTheSystemRecreatesTheScreenStillSearches() {
        SplashActivity splash = AppDriver.launchSplash(null);
        // Waits for the splash to start its next activity, then builds MainActivity from that
        // intent so it starts as it would after a normal launch.
        assertTrue(AppDriver.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        controller.get().btnSearch.performClick();
        // Runs pending main-looper work so the click's effects are complete before the activity is
        // recreated.
        ShadowLooper.idleMainLooper();
        // recreate destroys the instance and builds a new one from its saved state, so main must
        // now point at the new activity.
        main = controller.recreate().get();
        main.btnSearch.performClick();
        assertTrue(AppDriver.idleUntil(() -> current() instanceof SearchResultFragment && current().getView() != null, 5000));
        page = current().getView();
        assertEquals(2, search("storm").getAdapter().getItemCount());
    }

    /**
     * Launches, presses the search button and waits up to 5000 ms for the search fragment and its
     * view, then keeps that view in page.
     */
    private void openSearch() {
        main = AppDriver.launchMain();
        main.findViewById(R.id.btn_search).performClick();
        assertTrue(AppDriver.idleUntil(() -> current() instanceof SearchResultFragment && current().getView() != null, 5000));
        page = current().getView();
    }

    /** Searches for the keyword and waits for the answer. */
    private RecyclerView search(String keyword) {
        ((EditText) page.findViewById(R.id.et_search_box)).setText(keyword);
        page.findViewById(R.id.ib_search).performClick();
        RecyclerView rows = page.findViewById(R.id.rv_list_episode);
        // Loading counts as over when the loading text is hidden or shows anything other than the
        // loading string, such as the no-results message.
        AppDriver.idleUntil(() -> page.findViewById(R.id.tv_loading_text).getVisibility() != View.VISIBLE
                || !text(page, R.id.tv_loading_text).equals(main.getString(R.string.loading)), 5000);
        // A further 200 ms lets the list lay out its rows, which findViewHolderForAdapterPosition
        // needs.
        AppDriver.idleUntil(() -> false, 200);
        return rows;
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
    }

    private Fragment child(int container) {
        // Child fragment of the current screen in the given container; the current screen must
        // exist.
        return current().getChildFragmentManager().findFragmentById(container);
    }

    /**
     * True when any GAv4 log line contains every given part and also &ec=Search. For example
     * ("&el=storm", "&ev=2") matches only a line that holds both parts plus the Search category.
     */
    private static boolean analyticsHit(String... parts) {
        return ShadowLog.getLogsForTag("GAv4").stream().anyMatch(log -> {
            for (String part : parts) {
                if (!log.msg.contains(part)) {
                    return false;
                }
            }
            return log.msg.contains("&ec=Search");
        });
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
