/*
 * Robolectric tests that launch MainActivity against the AppDriver test server and check the
 * bottom menu, the top buttons, category rows, offline dialogs and profile refreshes. setUp keeps
 * the live menu array from the server profile and a deep copy of it, and clears the refresh
 * singleton; tests then edit the array before or after launching, and restoreProfile puts the copy
 * back. The static helpers idle the main looper before reading views, so pending fragment
 * transactions have run. Timed refreshes are triggered by moving the main looper's clock forward
 * fifteen minutes and checked by counting the server's recorded request paths.
 */
package com.raldenix.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldenix.mobile.AppDriver;
import com.raldenix.mobile.R;
import com.raldenix.mobile.apprefresh.MyAppDataRefresh;
import com.raldenix.mobile.data.remote.API;
import com.raldenix.mobile.home.activity.MainActivity;
import com.raldenix.mobile.home.fragments.category.CategoryFragment;
import com.raldenix.mobile.home.fragments.episode.audio.AudioEpisodeFragment;
import com.raldenix.mobile.home.fragments.episode.video.VideoEpisodeFragment;
import com.raldenix.mobile.home.fragments.favorites.FavoritesFragment;
import com.raldenix.mobile.home.fragments.searchresult.SearchResultFragment;
import com.raldenix.mobile.home.fragments.settings.SettingFragment;
import com.raldenix.mobile.home.fragments.settings.SettingMenuDescription;
import com.raldenix.mobile.utility.DialogsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** Main screen, category list and refresh, on the stand-in's profile. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The filter the tests expect on a selected icon or top button; assertEquals against it
     * compares a separately built filter by value, color and mode.
     */
    private static final PorterDuffColorFilter FOCUS = new PorterDuffColorFilter(Color.parseColor("#E53935"), PorterDuff.Mode.SRC_ATOP);
    /**
     * The profile's menu list as the server returns it; tests add, remove and edit entries here,
     * and menu(id) looks entries up in it.
     */
    private JsonArray menus;
    private JsonArray savedMenus;

    @Before
    public void setUp() throws Exception {
        menus = AppDriver.server().profile("YOUR_PROFILE_ID").getAsJsonArray("items");
        // A deep copy, so removing a "default" flag or renaming an item inside a menu object does
        // not also change the saved snapshot.
        savedMenus = menus.deepCopy();
        // the refresh timer is a process-wide singleton whose posted run dies with each test's looper
        Field instance = MyAppDataRefresh.class.getDeclaredField("myAppDataRefresh");
        // setAccessible lets reflection write the static field whatever its declared access;
        // passing null as the target works because the field is static.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void restoreProfile() {
        // Empties and refills the same array object rather than assigning a new one, so anything
        // still holding menus sees the restored items.
        while (menus.size() > 0) {
            menus.remove(0);
        }
        menus.addAll(savedMenus);
    }

    @Test
    public void bottomMenuOpensTheDefaultMenuAndTapsLoadTheirContent() {
        // Moves the default flag from News to Podcasts, so launch should open Podcasts instead.
        menu("menu-news").remove("default");
        menu("menu-podcasts").addProperty("default", true);
        MainActivity main = AppDriver.launchMain();

        // home, search, saved videos and settings leave the bar for the top buttons
        assertEquals(4, bottomMenu(main).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.btnSearch.getVisibility());
        assertEquals(View.VISIBLE, main.btnFavourite.getVisibility());
        assertEquals(View.VISIBLE, main.btnSetting.getVisibility());
        assertEquals("Podcasts", title(shown(main)));
        // positionAdapter is a static on MainActivity holding the selected bottom index; Podcasts
        // sits at index 2 in this profile.
        assertEquals(2, MainActivity.positionAdapter);
        assertEquals(FOCUS, menuIcon(main, 2).getColorFilter());

        // a single non-page category opens directly
        tapMenu(main, 1);
        assertTrue(shown(main) instanceof VideoEpisodeFragment);
        assertEquals(FOCUS, menuIcon(main, 1).getColorFilter());
        // An unselected icon goes back to a white SRC_ATOP filter, so only one bottom icon is red
        // at a time.
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), menuIcon(main, 2).getColorFilter());
        assertEquals(1, MainActivity.positionAdapter);

        // Index 3 is a menu with nothing in it, which should show the empty message built from its
        // name.
        tapMenu(main, 3);
        assertEquals("There is nothing in Specials yet. Please check back later.",
                ((TextView) shown(main).getView().findViewById(R.id.tv_loading_text)).getText().toString());
    }

    @Test
    public void numericDefaultFlagOpensItsMenu() {
        menu("menu-news").remove("default");
        // The flag is a number here rather than a boolean; the test expects 1 to count as set.
        menu("menu-podcasts").addProperty("default", 1);
        assertEquals("Podcasts", title(shown(AppDriver.launchMain())));
    }

    @Test
    public void screenOpenedWithoutProfileStartsFromTheRefreshWhenTheFirstLoadFails() {
        // Nothing is expected to answer on port 1 of the loopback address, so the screen's first
        // profile request fails.
        API.setServer("http://127.0.0.1:1/");
        // Only onCreate runs at this point; AppDriver.server() is called between create and the
        // later lifecycle steps.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).create();
        AppDriver.server();
        MainActivity main = screen.start().postCreate(null).resume().visible().get();
        // idleUntil gives up after 15000 ms and reports whether the condition became true; the bar
        // showing means the refresh path has loaded the menus.
        assertTrue(AppDriver.idleUntil(() -> main.findViewById(R.id.rl_bottom_menu_parent).getVisibility() == View.VISIBLE, 15000));
        assertEquals("News", title(shown(main)));
    }

    @Test
    public void withoutSpecialItemsTheTopButtonsAreOff() {
        // Removed from the highest index down, so each index still names the original element;
        // removing 1 first would shift the old 2 and 3 down to 1 and 2.
        menus.remove(3);
        menus.remove(2);
        menus.remove(1);
        MainActivity main = AppDriver.launchMain();
        assertEquals(View.GONE, main.btnSearch.getVisibility());
        assertEquals(View.GONE, main.btnFavourite.getVisibility());
        assertEquals(View.GONE, main.btnSetting.getVisibility());
        assertEquals(4, bottomMenu(main).getAdapter().getItemCount());
        assertEquals("News", title(shown(main)));
    }

    @Test
    public void topButtonsOpenTheirPagesAndBackFollowsOnBackPressed() {
        MainActivity main = AppDriver.launchMain();
        main.btnSearch.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof SearchResultFragment);
        // -1 means no bottom item is selected while a top-button page is shown.
        assertEquals(-1, MainActivity.positionAdapter);
        assertEquals(FOCUS, main.btnSearch.getColorFilter());

        main.btnFavourite.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof FavoritesFragment);
        // back from saved videos to search keeps the search button lit
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof SearchResultFragment);
        assertEquals(FOCUS, main.btnSearch.getColorFilter());

        main.btnSetting.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof SettingFragment);

        // a bottom tap clears the pages' back stack
        tapMenu(main, 0);
        // After the tap the back stack is empty, so pressing back from News would not return to
        // settings, favourites or search.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("News", title(shown(main)));
        assertEquals(0, MainActivity.positionAdapter);
    }

    @Test
    public void arrowsScrollALongMenu() {
        // Four extra empty menus make the bar longer than the width it shows, so the arrows have
        // somewhere to scroll.
        for (int i = 0; i < 4; i++) {
            menus.add(JsonParser.parseString("{\"id\":\"menu-x" + i + "\",\"name\":\"X" + i + "\",\"items\":[]}"));
        }
        MainActivity main = AppDriver.launchMain();
        RecyclerView bar = bottomMenu(main);
        LinearLayoutManager layout = (LinearLayoutManager) bar.getLayoutManager();
        assertEquals(0, layout.findFirstCompletelyVisibleItemPosition());
        int last = layout.findLastCompletelyVisibleItemPosition();

        main.findViewById(R.id.right_arrow).performClick();
        // Two seconds of looper time lets the scroll animation finish before positions are read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // One arrow tap moves the fully visible window by exactly one item.
        assertEquals(last + 1, layout.findLastCompletelyVisibleItemPosition());
        assertEquals(View.VISIBLE, main.findViewById(R.id.left_arrow).getVisibility());

        int first = layout.findFirstCompletelyVisibleItemPosition();
        main.findViewById(R.id.left_arrow).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(first - 1, layout.findFirstCompletelyVisibleItemPosition());
    }

    @Test
    public void withoutConnectionATapShowsTheDialog() {
        MainActivity main = AppDriver.launchMain();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapMenu(main, 2);
        assertEquals("No internet connection. Please check your connection and try again.",
                ((TextView) DialogsUtil.myCustomDialog.findViewById(R.id.text_message)).getText().toString());
        // The tap is refused, so News stays on screen.
        assertEquals("News", title(shown(main)));

        // tapping a category offline shows it too
        DialogsUtil.myCustomDialog.dismiss();
        row(shown(main), 0).findViewById(R.id.rl_root_layout_category).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(DialogsUtil.myCustomDialog.isShowing());
        // The category screen stays where it is; nothing is replaced.
        assertTrue(shown(main) instanceof CategoryFragment);
    }

    @Test
    public void categoryRowsAndTapsFollowTheContext() {
        JsonArray live = menu("menu-live").getAsJsonArray("items");
        // Adds a "page" item carrying html to the live menu; it becomes row 1 of that menu's list.
        live.add(JsonParser.parseString("{\"id\":\"page-schedule\",\"name\":\"Schedule\",\"type\":\"page\",\"html\":\"<p>6 PM</p>\"}"));
        MainActivity main = AppDriver.launchMain();

        // "vod": 16:9 rows with watch-all; the tile and the button open the video screen
        View news0 = row(shown(main), 0);
        assertEquals("Local News", ((TextView) news0.findViewById(R.id.tv_title_category)).getText().toString());
        assertEquals(View.VISIBLE, news0.findViewById(R.id.btn_watch_all).getVisibility());
        // getCreatedFromResId names the drawable resource a background was loaded from, which
        // tells watch_all apart from watch_live.
        assertEquals(R.drawable.watch_all, shadowOf(news0.findViewById(R.id.btn_watch_all).getBackground()).getCreatedFromResId());
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the thumbnail spans the row and its height
        // sets the 16:9 shape.
        assertEquals(-1, news0.findViewById(R.id.iv_thumbnail_category).getLayoutParams().width);
        news0.findViewById(R.id.rl_root_layout_category).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof VideoEpisodeFragment);
        // The tile opens the video screen with isWatchAll false, while the button on row 1 opens
        // it with isWatchAll true.
        assertEquals(false, shown(main).getArguments().getBoolean("isWatchAll"));
        // Back returns to the News list so that row 1 can be read from it.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        row(shown(main), 1).findViewById(R.id.btn_watch_all).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(true, shown(main).getArguments().getBoolean("isWatchAll"));

        // "pc": 1:1 rows, opening the audio screen
        tapMenu(main, 2);
        View pod0 = row(shown(main), 0);
        View image = pod0.findViewById(R.id.iv_thumbnail_category);
        // Equal width and height give the square podcast tile.
        assertEquals(image.getLayoutParams().width, image.getLayoutParams().height);
        pod0.findViewById(R.id.rl_root_layout_category).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof AudioEpisodeFragment);

        // "ls": watch-live; a page without context opens its description
        tapMenu(main, 1);
        assertEquals(R.drawable.watch_live, shadowOf(row(shown(main), 0).findViewById(R.id.btn_watch_all).getBackground()).getCreatedFromResId());
        View page = row(shown(main), 1);
        // INVISIBLE rather than GONE, so the row keeps its layout while the page has no watch
        // button.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_watch_all).getVisibility());
        page.findViewById(R.id.rl_root_layout_category).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof SettingMenuDescription);
    }

    @Test
    public void pullToRefreshFetchesTheProfileAndUpdatesTheList() throws Exception {
        // Requests are counted over the server's whole log, so every check compares against a
        // value read earlier.
        int start = profileRequests();
        MainActivity main = AppDriver.launchMain();
        // Waits for the fetch started on resume; reading before only after it lands keeps that
        // fetch out of the before + 1 check.
        AppDriver.idleUntil(() -> profileRequests() > start, 15000);
        int before = profileRequests();
        // Renames the first News category on the server side only; the screen should show it after
        // the refresh.
        menu("menu-news").getAsJsonArray("items").get(0).getAsJsonObject().addProperty("name", "Local Headlines");

        // the pull's end: Robolectric draws no frames, so the spinner's animation never hands on
        SwipeRefreshLayout swipe = shown(main).getView().findViewById(R.id.swiperefresh);
        swipe.setRefreshing(true);
        // mListener is the SwipeRefreshLayout's own refresh listener, read by reflection so the
        // test can call onRefresh directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        assertTrue(AppDriver.idleUntil(() -> "Local Headlines".equals(rowTitle(main, 0)), 15000));
        assertEquals(before + 1, profileRequests());
        // The refresh response turns the spinner off once the list has been updated.
        assertEquals(false, swipe.isRefreshing());
    }

    @Test
    public void timedRefreshMergesMenusByIdAndRefreshesTheEpisodes() {
        int start = profileRequests();
        MainActivity main = AppDriver.launchMain();
        // on resume
        assertTrue(AppDriver.idleUntil(() -> profileRequests() > start, 15000));
        int before = profileRequests();
        menu("menu-news").getAsJsonArray("items").get(0).getAsJsonObject().addProperty("name", "Local Headlines");

        // Moving the looper clock forward fifteen minutes fires the timer's posted refresh.
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        assertTrue(AppDriver.idleUntil(() -> "Local Headlines".equals(rowTitle(main, 0)), 15000));
        assertEquals(before + 1, profileRequests());

        // an open episode screen reloads its category on the next period
        row(shown(main), 1).findViewById(R.id.rl_root_layout_category).performClick();
        // A condition that is never true just idles the looper for one second, giving the episode
        // screen time to load.
        AppDriver.idleUntil(() -> false, 1000);
        int weather = categoryRequests("cat-weather");
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        assertTrue(AppDriver.idleUntil(() -> categoryRequests("cat-weather") > weather, 15000));
        // The second period fetched the profile again as well as the open category, so the count
        // is two past before.
        assertEquals(before + 2, profileRequests());
    }

    @Test
    public void rowShowsItsWatchButtonAgainWhenARefreshTurnsAPageBackIntoACategory() {
        JsonArray news = menu("menu-news").getAsJsonArray("items");
        // set returns the element it replaced, so the Weather category is kept for putting back
        // later.
        JsonElement weather = news.set(1, JsonParser.parseString("{\"id\":\"page-x\",\"name\":\"Schedule\",\"type\":\"page\"}"));
        MainActivity main = launchAndRefreshOnResume();
        assertEquals(View.INVISIBLE, row(shown(main), 1).findViewById(R.id.btn_watch_all).getVisibility());
        news.set(1, weather);
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        // Waits until the refresh has rebound row 1 as the Weather category.
        assertTrue(AppDriver.idleUntil(() -> "Weather".equals(rowTitle(main, 1)), 15000));
        assertEquals(View.VISIBLE, row(shown(main), 1).findViewById(R.id.btn_watch_all).getVisibility());
    }

    @Test
    public void refreshThatChangesAnOpenVideoCategoryKeepsPlayOnTheItemOnTopAndItsRowsRight() {
        MainActivity main = launchAndRefreshOnResume();
        row(shown(main), 0).findViewById(R.id.rl_root_layout_category).performClick();
        // Waits until row 2 of the episode list exists, so there is a third item to start playing.
        assertTrue(AppDriver.idleUntil(() -> episodeRow(main, 2) != null, 15000));
        episodeRow(main, 2).findViewById(R.id.iv_media_thumbnail).performClick();
        // Back leaves the player that the thumbnail tap opened, returning to the episode list.
        main.onBackPressed();

        // one item left
        JsonObject local = menu("menu-news").getAsJsonArray("items").get(0).getAsJsonObject();
        // A display limit of "1", sent as a string, cuts the category to a single item on the next
        // refresh.
        local.addProperty("displayLimit", "1");
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        // Row 1 disappearing means the refreshed list now holds one item.
        assertTrue(AppDriver.idleUntil(() -> episodeRow(main, 1) == null, 15000));
        shown(main).getView().findViewById(R.id.iv_play_icon_episode).performClick();
        ShadowLooper.idleMainLooper();
        // Play on the header must start the item now on top, not the row 2 item played earlier.
        assertEquals("City Council Approves New Riverside Park",
                ((TextView) shown(main).getView().findViewById(R.id.tv_video_title_episode)).getText().toString());
        main.onBackPressed();

        // live: the rows turn into live rows
        local.addProperty("context", "ls");
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        // tv_title_category belongs to the category row layout, so its presence in the episode
        // list means the rows were rebuilt for the live context.
        assertTrue(AppDriver.idleUntil(() -> episodeRow(main, 0).findViewById(R.id.tv_title_category) != null, 15000));
    }

    @Test
    public void refreshThatEmptiesAnOpenPodcastKeepsItsEpisodesPlayable() {
        // ReflectionHelpers reads the server's "categories" map directly, so the category's
        // episode array can be emptied in place.
        java.util.Map<String, JsonArray> categories = ReflectionHelpers.getField(AppDriver.server(), "categories");
        JsonArray briefing = categories.get("cat-briefing");
        // The copy is added back in the finally block, so later tests get the episodes back even
        // if an assertion fails.
        JsonArray saved = briefing.deepCopy();
        try {
            MainActivity main = launchAndRefreshOnResume();
            tapMenu(main, 2);
            row(shown(main), 0).findViewById(R.id.rl_root_layout_category).performClick();
            assertTrue(AppDriver.idleUntil(() -> shown(main) instanceof AudioEpisodeFragment
                    && shown(main).getView().findViewById(R.id.rl_play_all).getVisibility() == View.VISIBLE, 15000));
            int asked = categoryRequests("cat-briefing");
            while (briefing.size() > 0) {
                briefing.remove(0);
            }
            ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
            assertTrue(AppDriver.idleUntil(() -> categoryRequests("cat-briefing") > asked, 15000));
            // A short idle after the request count rises lets the response be applied before Play
            // all is tapped.
            AppDriver.idleUntil(() -> false, 300);
            shown(main).getView().findViewById(R.id.tv_play_all).performClick();
            ShadowLooper.idleMainLooper();
            // A fragment in the child container means the player opened even though the refresh
            // returned no episodes.
            assertTrue(shown(main).getChildFragmentManager().findFragmentById(R.id.fragment_container) != null);
        } finally {
            briefing.addAll(saved);
        }
    }

    /** Launches the app and waits for the profile fetch that its resume starts. */
    private MainActivity launchAndRefreshOnResume() {
        int start = profileRequests();
        MainActivity main = AppDriver.launchMain();
        assertTrue(AppDriver.idleUntil(() -> profileRequests() > start, 15000));
        return main;
    }

    /**
     * Returns the episode list's row view at a position, or null when the shown fragment has no
     * episode list or that row is not laid out after scrolling to it.
     */
    private static View episodeRow(MainActivity main, int position) {
        RecyclerView list = shown(main).getView().findViewById(R.id.rv_list_episode);
        if (list != null) {
            // Scrolling and idling lay out the row first; otherwise a row off screen would have no
            // view holder and read as missing.
            list.scrollToPosition(position);
            ShadowLooper.idleMainLooper();
        }
        RecyclerView.ViewHolder row = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return row == null ? null : row.itemView;
    }

    /**
     * Linear search of menus by "id"; an unknown id fails the test with an AssertionError naming
     * it rather than returning null.
     */
    private JsonObject menu(String id) {
        for (JsonElement m : menus) {
            if (m.getAsJsonObject().get("id").getAsString().equals(id)) {
                return m.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    /**
     * Counts the server's recorded request paths that start with the profile_config prefix; only
     * the change between two readings is meaningful.
     */
    private static int profileRequests() {
        return (int) AppDriver.server().requests().stream()
                .filter(r -> r.startsWith("/tncms/webservice/v1/ott/profile_config/?id=YOUR_APP_ID&")).count();
    }

    /**
     * Counts category_search requests whose path contains "id=" followed by the given id.
     */
    private static int categoryRequests(String id) {
        return (int) AppDriver.server().requests().stream()
                .filter(r -> r.startsWith("/tncms/webservice/v1/ott/category_search/") && r.contains("id=" + id)).count();
    }

    private static RecyclerView bottomMenu(MainActivity main) {
        return main.findViewById(R.id.rv_bottom_menu);
    }

    private static ImageView menuIcon(MainActivity main, int position) {
        // The position must already be laid out; findViewHolderForAdapterPosition returns null
        // otherwise, and this call would then throw.
        return (ImageView) bottomMenu(main).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapMenu(MainActivity main, int position) {
        menuIcon(main, position).performClick();
        // Idling after the click lets the fragment transaction it starts commit before the caller
        // checks the screen.
        ShadowLooper.idleMainLooper();
    }

    private static Fragment shown(MainActivity main) {
        // Idling first commits pending transactions, so the fragment found is the one now on
        // screen.
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
    }

    private static String title(Fragment fragment) {
        return ((TextView) fragment.getView().findViewById(R.id.tv_page_title)).getText().toString();
    }

    private static View row(Fragment fragment, int position) {
        // Like menuIcon, this needs the row to be laid out; a row off screen has no view holder.
        RecyclerView list = fragment.getView().findViewById(R.id.rv_categories);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowTitle(MainActivity main, int position) {
        // Reads through shown, so it idles the looper first; this makes it usable as an idleUntil
        // condition while a refresh response is pending.
        return ((TextView) row(shown(main), position).findViewById(R.id.tv_title_category)).getText().toString();
    }
}
