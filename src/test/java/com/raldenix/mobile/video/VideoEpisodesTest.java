/*
 * Robolectric tests of the video episode screen, reached from MainActivity's News and Live menus
 * and run against the AppDriver content server. The static helpers here are also imported by
 * SavedVideosTest and all read the static main field. Each test sets main with
 * AppDriver.launchMain and opens a category or menu row. Views are then found through the fragment
 * in home_fragment_container, and the player is found as that fragment's child in
 * fl_video_fragment_container. Time moves on through play, which idles the main looper, and
 * through await, which fails the test if a condition does not hold within 15000 ms. FailingProxy
 * and deadPort make media and stream requests fail for the error paths.
 */
package com.raldenix.mobile.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.gson.JsonObject;
import com.raldenix.mobile.AppDriver;
import com.raldenix.mobile.R;
import com.raldenix.mobile.data.remote.API;
import com.raldenix.mobile.home.activity.MainActivity;
import com.raldenix.mobile.home.fragments.episode.video.VideoEpisodeFragment;
import com.raldenix.mobile.home.fragments.episode.video.detail.ItemDetailFragment;
import com.raldenix.mobile.player.video.PlayerFragment;
import com.raldenix.mobile.player.video.dai.DAIPlayerFragment;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.utility.DialogsUtil;
import com.raldenix.mobile.utility.UtilityClass;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Video episodes, playback with pre-rolls, watch-all, player errors and DAI streams, from the
 * main screen's News and Live menus against the content server and the player stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEpisodesTest {
    /**
     * Path prefix of the content feed; category requests are matched against it with their full
     * query.
     */
    static final String FEED = "/tncms/webservice/v1/ott/";
    static final String PLAYER_ERR = "This item can't be played right now.";
    /**
     * Shared by every helper and by SavedVideosTest; each test assigns it before using a helper.
     */
    static MainActivity main;

    @After
    public void restore() {
        AppDriver.server();
        // The retry-and-next counter is static, so it is zeroed here and the next test's error
        // popups count from zero.
        AppConst.RETRY_AND_NEXT_COUNTER = 0;
    }

    // ---- driving the app ----

    /** Taps the News menu's category row (or its Watch button) and waits for its episodes. */
    static VideoEpisodeFragment openCategory(int position, boolean watchAll) {
        RecyclerView list = main.findViewById(R.id.rv_categories);
        // A row is only bound after scrolling and a looper pass, since
        // findViewHolderForAdapterPosition returns null for rows not laid out.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(watchAll ? R.id.btn_watch_all : R.id.rl_root_layout_category).performClick();
        return awaitEpisodes();
    }

    static VideoEpisodeFragment awaitEpisodes() {
        // Waits until the loading text is hidden or reads anything other than "Loading...". This
        // covers a loaded list as well as the empty and error messages.
        await(() -> episodes() != null && episodes().getView() != null
                && (view(R.id.tv_loading_text).getVisibility() == View.GONE || !text(R.id.tv_loading_text).equals("Loading...")));
        return episodes();
    }

    static VideoEpisodeFragment episodes() {
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
        return f instanceof VideoEpisodeFragment ? (VideoEpisodeFragment) f : null;
    }

    /** The screen's view (the first with the id, so the episode screen's own before the player's). */
    static View view(int id) {
        // findViewById returns the first match in the tree, so an id that both the screen and a
        // child player use resolves to the screen's view.
        return main.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container).requireView().findViewById(id);
    }

    static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    static Fragment player(Fragment screen) {
        // Null when no player is attached; ready and the removal checks depend on this.
        return screen.getChildFragmentManager().findFragmentById(R.id.fl_video_fragment_container);
    }

    /** Taps the list row's thumbnail (play) or its title area (description). */
    static void tapRow(int position, int viewId) {
        RecyclerView list = (RecyclerView) view(R.id.rv_list_episode);
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        // A second idle lets the click's fragment transactions run before the caller looks for the
        // new child fragment.
        ShadowLooper.idleMainLooper();
    }

    static void await(BooleanSupplier done) {
        // AppDriver.idleUntil returns false on timeout, which turns a missed condition into a
        // failed assertion.
        assertTrue(AppDriver.idleUntil(done, 15000));
    }

    /** Moves playback on: the stand-in players are timed on the main looper. */
    static void play(int seconds) {
        // idleFor runs main-looper tasks that come due within the span, so playback, ads and
        // overlays advance by that many seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static boolean ready(Fragment player) {
        // A player counts as ready only once its player_view is visible, not merely attached.
        return player != null && player.getView() != null
                && player.requireView().findViewById(R.id.player_view).getVisibility() == View.VISIBLE;
    }

    static Dialog dialog() {
        // Null unless the static dialog is showing, so a dismissed dialog from an earlier step
        // does not satisfy a wait.
        return DialogsUtil.myCustomDialog != null && DialogsUtil.myCustomDialog.isShowing() ? DialogsUtil.myCustomDialog : null;
    }

    static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    static int deadPort() throws IOException {
        // Port 0 lets the system pick a free loopback port. The try-with-resources releases it
        // before the caller connects, so connections to that port are expected to fail.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /**
     * A loopback proxy for http and https that notes each request line and drops the connection,
     * so every media read fails here and nothing leaves the machine.
     */
    static final class FailingProxy implements AutoCloseable {
        /**
         * The accept thread adds entries while the test thread reads them, hence a concurrent
         * list.
         */
        final List<String> requests = new CopyOnWriteArrayList<>();
        private final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());

        FailingProxy() throws IOException {
            Thread thread = new Thread(() -> {
                // The loop ends after close(): accept then throws, the exception is caught, and
                // the isClosed check stops the loop.
                while (!socket.isClosed()) {
                    try (Socket s = socket.accept()) {
                        // Only the first line, the request line, is recorded; the socket then
                        // closes and the client sees a dropped connection.
                        requests.add(new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine());
                    } catch (IOException e) {
                        // closed
                    }
                }
            });
            // A daemon thread, so a proxy that is never closed does not keep the JVM running.
            thread.setDaemon(true);
            thread.start();
            // The standard java.net proxy properties for both schemes send URL connections in this
            // JVM to the listener.
            for (String scheme : new String[]{"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", String.valueOf(socket.getLocalPort()));
            }
            // An empty nonProxyHosts list also routes loopback requests, including the test
            // server's own media URL, through the proxy.
            System.setProperty("http.nonProxyHosts", "");
        }

        @Override
        public void close() throws IOException {
            // Every property set in the constructor is cleared before the socket closes, so later
            // requests go direct again.
            for (String key : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort", "http.nonProxyHosts"}) {
                System.clearProperty(key);
            }
            socket.close();
        }
    }

    // ---- 1. episodes ----

    @Test
    public void categoryLoadsItsItemsWithTheFirstOnTopAndDescriptionOpensDetail() {
        main = AppDriver.launchMain();
        VideoEpisodeFragment episodes = openCategory(0, false);

        // The query carries dma=501, the metro code that LaunchTest sees stored from the IP-info
        // answer, and limit=3, which matches the three rows asserted below.
        assertTrue(AppDriver.server().requests().contains(FEED + "category_search/?id=cat-local-news&dma=501&max_height=400&limit=3"));
        assertEquals("Local News", text(R.id.tv_page_title));
        assertEquals("City Council Approves New Riverside Park", text(R.id.tv_video_title_episode));
        // Compared with UtilityClass's own formatting rather than a fixed string, because the
        // relative time changes with the current date.
        assertEquals(new UtilityClass(main).getPublishTimeInfo("Fri, 07 Jun 2024 11:35:00 -0400"), text(R.id.tv_video_pub_date_episode));
        assertEquals(View.VISIBLE, view(R.id.rl_top_image_container_episode).getVisibility());
        assertEquals(3, ((RecyclerView) view(R.id.rv_list_episode)).getAdapter().getItemCount());

        tapRow(1, R.id.rl_title_container);
        Fragment detail = episodes.getChildFragmentManager().findFragmentById(R.id.fl_detail_page_container_episode);
        assertTrue(detail instanceof ItemDetailFragment);
        assertEquals("Downtown Bridge Reopens After Repairs", ((TextView) detail.requireView().findViewById(R.id.tv_item_detail_title)).getText().toString());
        assertEquals("Traffic returns to the Main Street bridge two weeks ahead of schedule.",
                ((TextView) detail.requireView().findViewById(R.id.tv_item_detail_description)).getText().toString());
        // The bottom bar is hidden while the detail view is open and visible again once it is
        // removed.
        assertEquals(View.INVISIBLE, main.bottomBarLayout.getVisibility());

        detail.requireView().findViewById(R.id.img_button_remove).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, episodes.getChildFragmentManager().findFragmentById(R.id.fl_detail_page_container_episode));
        assertEquals(View.VISIBLE, main.bottomBarLayout.getVisibility());
    }

    @Test
    @Config(qualifiers = "de")
    public void englishPublishDateReadsOnAGermanDevice() {
        main = AppDriver.launchMain();
        openCategory(0, false);
        // The actual text is passed as the failure message. The publish date reads in English with
        // a relative day count even under a German locale.
        assertTrue(text(R.id.tv_video_pub_date_episode), text(R.id.tv_video_pub_date_episode).matches("\\d+ days ago"));
    }

    @Test
    public void emptyAnswerAndFailedRequestShowTheirMessages() throws IOException {
        main = AppDriver.launchMain();
        openCategory(3, false);
        assertEquals("There are no videos in this category yet.", text(R.id.tv_loading_text));
        assertEquals(View.GONE, view(R.id.fl_list_container_episode).getVisibility());

        main = AppDriver.launchMain();
        // The server is switched after launch, so only the category request fails.
        API.setServer("http://127.0.0.1:" + deadPort() + "/");
        openCategory(1, false);
        assertEquals("We could not load the content right now. Please try again.", text(R.id.tv_loading_text));
        assertEquals(View.GONE, view(R.id.rl_top_image_container_episode).getVisibility());
    }

    // ---- 2. playback ----

    @Test
    public void playPlaysTheCategoryPrerollThenTheItemAndThePlayIconReturns() {
        main = AppDriver.launchMain();
        VideoEpisodeFragment episodes = openCategory(0, false);
        view(R.id.iv_play_icon_episode).performClick();
        await(() -> ready(player(episodes)));
        PlayerFragment player = (PlayerFragment) player(episodes);
        // A category item asks for the preroll with the category's cat parameter.
        assertTrue(AppDriver.server().requests().contains("/vast/preroll.xml?cat=news&correlator="));
        assertTrue(player.player.isAdPlaying());
        assertEquals(View.GONE, view(R.id.iv_play_icon_episode).getVisibility());

        // Six seconds past the start, content is playing after the preroll. The further thirty
        // seconds end the item, which removes the player and brings the play icon back.
        play(6);
        assertTrue(player.player.isContentPlaying());
        play(30);
        ShadowLooper.idleMainLooper();
        assertEquals(null, player(episodes));
        assertEquals(View.VISIBLE, view(R.id.iv_play_icon_episode).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.rl_video_container_episode).getVisibility());
    }

    @Test
    public void watchAllPlaysProfilePrerollReportsProgressShowsNextUpAndPlaysTheNextItem() {
        main = AppDriver.launchMain();
        VideoEpisodeFragment episodes = openCategory(1, true);
        await(() -> ready(player(episodes)));
        PlayerFragment first = (PlayerFragment) player(episodes);
        // Watch-all asks for the profile's preroll, which has no cat parameter.
        assertTrue(AppDriver.server().requests().contains("/vast/preroll.xml?correlator="));
        assertTrue(first.player.isAdPlaying());

        play(5 + 5);
        View overlay = first.requireView().findViewById(R.id.ll_next_video_overlay_container);
        await(() -> overlay.getVisibility() == View.VISIBLE);
        assertEquals("Next Up: Storm Watch Issued for the Coast",
                ((TextView) first.requireView().findViewById(R.id.tv_next_video_title)).getText().toString());
        // Progress is checked through the GAv4 log tag, where an event carrying ea=25% must
        // appear.
        await(() -> ShadowLog.getLogsForTag("GAv4").stream().anyMatch(l -> l.msg.contains("&ea=25%")));
        play(7);
        await(() -> overlay.getVisibility() == View.INVISIBLE);

        play(10);
        // A different player instance must be ready, showing that the next item started in a new
        // fragment.
        await(() -> ready(player(episodes)) && player(episodes) != first);
        assertEquals("Storm Watch Issued for the Coast", text(R.id.tv_video_title_episode));
        assertEquals(View.GONE, view(R.id.iv_play_icon_episode).getVisibility());
    }

    @Test
    public void playerErrorOffersNextOnlyInWatchAllBelowThePopupLimit() throws IOException {
        main = AppDriver.launchMain();
        VideoEpisodeFragment episodes = openCategory(0, false);
        // The proxy lives only inside this block, so every media read in it fails.
        try (FailingProxy proxy = new FailingProxy()) {
            view(R.id.iv_play_icon_episode).performClick();
            await(() -> dialog() != null);
            assertEquals(PLAYER_ERR, dialogText(R.id.text_message));
            assertEquals("Cancel", dialogText(R.id.btn_right));
            // The proxy saw the media request aimed at the test server, which shows the failure
            // came from the dropped connection.
            assertTrue(proxy.requests.contains("GET " + AppDriver.server().url() + "media/clip_30.m3u8 HTTP/1.1"));
            dialog().findViewById(R.id.btn_right).performClick();
            assertEquals(View.VISIBLE, view(R.id.iv_play_icon_episode).getVisibility());

            view(R.id.image_button_watch_all).performClick();
            // In watch-all, three errors in a row offer Next, and the left button is tapped each
            // time. The fourth error offers only Cancel.
            for (int retries = 0; retries < 3; retries++) {
                await(() -> dialog() != null);
                assertEquals("Next", dialogText(R.id.btn_right));
                dialog().findViewById(R.id.btn_left).performClick();
            }
            await(() -> dialog() != null);
            assertEquals("Cancel", dialogText(R.id.btn_right));
            dialog().findViewById(R.id.btn_right).performClick();

            // A fresh watch-all shows the error dialog again.
            view(R.id.image_button_watch_all).performClick();
            await(() -> dialog() != null);
        }
        // Once the proxy is closed, the right button moves on to row 1's item, which now loads and
        // plays.
        dialog().findViewById(R.id.btn_right).performClick();
        await(() -> ready(player(episodes)));
        assertEquals("Downtown Bridge Reopens After Repairs", text(R.id.tv_video_title_episode));
    }

    @Test
    public void liveCategoryPutsTheTitleIntoTheVastUrlOnlyWhenTheProfileSaysSo() {
        // The profile's customProperties object on the server is changed in place; the finally
        // block sets the flag back to true.
        JsonObject custom = AppDriver.server().profile("YOUR_PROFILE_ID").getAsJsonObject("customProperties");
        try {
            for (boolean flag : new boolean[]{true, false}) {
                custom.addProperty("flagForAppendTitleInVast", flag);
                main = AppDriver.launchMain();
                RecyclerView menu = main.findViewById(R.id.rv_bottom_menu);
                // Bottom-menu row 1 opens the Live screen, which hides the watch-all button.
                menu.findViewHolderForAdapterPosition(1).itemView.performClick();
                VideoEpisodeFragment episodes = awaitEpisodes();
                assertEquals("Live Newscast", text(R.id.tv_page_title));
                assertEquals(View.INVISIBLE, view(R.id.image_button_watch_all).getVisibility());
                view(R.id.iv_play_icon_episode).performClick();
                await(() -> ready(player(episodes)));
                // The title is form-encoded into the live preroll URL only when the flag is true.
                String title = flag ? "title=Live%3A+Evening+Newscast&" : "";
                assertTrue(AppDriver.server().requests().contains("/vast/live_preroll.xml?" + title + "sz=640x360&correlator="));
                if (flag) {
                    // The next live item on the same screen asks with its own title alone.
                    Fragment first = player(episodes);
                    tapRow(1, R.id.rl_root_layout_category);
                    await(() -> ready(player(episodes)) && player(episodes) != first);
                    List<String> asked = AppDriver.server().requests();
                    // Keeps only the live preroll requests; the last of them belongs to row 1's
                    // item.
                    asked.removeIf(request -> !request.startsWith("/vast/live_preroll.xml"));
                    assertEquals("/vast/live_preroll.xml?title=Live%3A+Harbour+Regatta+Day&sz=640x360&correlator=", asked.get(asked.size() - 1));
                }
            }
        } finally {
            custom.addProperty("flagForAppendTitleInVast", true);
        }
    }

    // ---- 4. DAI streams ----

    @Test
    public void itemWithDaiKeyPlaysItsStreamThroughTheDaiPlayer() {
        main = AppDriver.launchMain();
        // Category 2's item carries a DAI key, so playback goes through DAIPlayerFragment.
        VideoEpisodeFragment episodes = openCategory(2, false);
        view(R.id.iv_play_icon_episode).performClick();
        await(() -> ready(player(episodes)));
        assertTrue(player(episodes) instanceof DAIPlayerFragment);
        assertTrue(AppDriver.server().requests().contains("/ssai/event/DAI-SPORTS-0001/master.m3u8"));

        // Forty-one seconds end the stream, which removes the player and brings the play icon
        // back.
        play(41);
        ShadowLooper.idleMainLooper();
        assertEquals(null, player(episodes));
        assertEquals(View.VISIBLE, view(R.id.iv_play_icon_episode).getVisibility());
    }

    @Test
    public void daiAdErrorFallsBackToTheKeysStreamUrl() throws IOException {
        main = AppDriver.launchMain();
        VideoEpisodeFragment episodes = openCategory(2, false);
        // The stream request can't reach its server: an ad error, then the key's fallback stream.
        ImaSdkFactory.streamServerUrl = "http://127.0.0.1:" + deadPort() + "/";
        view(R.id.iv_play_icon_episode).performClick();
        await(() -> ready(player(episodes)) && AppDriver.server().requests().contains("/ssai/event/DAI-SPORTS-0001/master.m3u8"));

        play(41);
        ShadowLooper.idleMainLooper();
        // The fallback stream plays to its end without an error dialog, and the player is removed.
        assertEquals(null, dialog());
        assertEquals(null, player(episodes));
    }
}
