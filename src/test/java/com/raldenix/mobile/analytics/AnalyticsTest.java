/*
 * Launches the app through AppDriver, taps through screens and advances playback by moving the
 * main looper's clock. It then reads back what the app logged under the GA and comScore tags. Each
 * test starts from a cleared log, and hits and comScore select logged lines by substring, so most
 * asserts count matching lines or check their order. The content server lives for the whole JVM,
 * so a test that edits its profile puts it back, either in a finally block or through savedConfig
 * in restoreProfile.
 */
package com.raldenix.mobile.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.raldenix.mobile.AppDriver;
import com.raldenix.mobile.R;
import com.raldenix.mobile.home.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Google Analytics hits (the GA stand-in's log, tag "GAv4") and comScore calls (tag "comScore")
 * as the app sends them while it is used.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class AnalyticsTest {
    /**
     * Common start of the comScore label map; callers append the program name after ns_st_pr=.
     */
    private static final String LABELS = "labels={c3=Demo Station Mobile, ns_st_st=demo-channel-1, ns_st_pr=";
    /**
     * Dimensions carried on content hits. Expected hits are matched as exact substrings, so they
     * depend on the fields appearing in this order.
     */
    private static final String DIMS = "&cd1=Android Mobile, &cd2=news-101, &cd4=VOD, &cd5=1200, ";
    private MainActivity main;
    /**
     * The profile's live config object from the server, edited in place by
     * withoutGaIdsAndC2NothingIsSent.
     */
    private JsonObject config;
    /**
     * Deep copy taken before those edits; it stays null in every other test.
     */
    private JsonObject savedConfig;

    @Before
    public void clearLog() {
        // Clearing the log lets counts see only this test's lines.
        ShadowLog.clear();
    }

    @After
    public void restoreProfile() {
        if (savedConfig != null) {
            // add puts back the removed publisher id and overwrites the emptied ids with their
            // saved values.
            savedConfig.entrySet().forEach(e -> config.add(e.getKey(), e.getValue()));
        }
    }

    @Test
    public void screenViewsGoToBothPropertiesForMenusCategoriesAndPages() {
        main = AppDriver.launchMain();
        openCategory(0);
        main.btnSetting.performClick();
        // The settings list fills after the click. Its first row's sub-menu opens the page the
        // loop below expects as Settings/ABOUT US.
        AppDriver.idleUntil(() -> ((RecyclerView) main.findViewById(R.id.setting_menu_recycler)).getChildCount() > 0, 3000);
        ((RecyclerView) main.findViewById(R.id.setting_menu_recycler)).getChildAt(0).findViewById(R.id.btn_sub_menu).performClick();
        for (String screen : new String[]{"News", "News/Local News", "Settings", "Settings/ABOUT US"}) {
            for (String id : new String[]{"UA-000000-1", "UA-000000-2"}) {
                // The braces anchor the whole hit, so each screen must reach each tracker id
                // exactly once, with no extra fields.
                assertEquals(1, hits("{&cd=" + screen + ", &cd1=Android Mobile, &t=screenview, &tid=" + id + "}").size());
            }
        }
    }

    @Test
    public void videoPlayedThroughSendsAdPlayAndCompleteEventsAndComScoreCalls() {
        main = AppDriver.launchMain();
        openCategory(0).getView().findViewById(R.id.iv_play_icon_episode).performClick();
        // The preroll starts first. play(6) carries the clock past the 5000 ms ad length shown in
        // the metadata below before content Play is awaited.
        AppDriver.idleUntil(() -> !hits("&ea=PrerollPlay").isEmpty(), 10000);
        play(6);
        AppDriver.idleUntil(() -> !hits("&ea=Play,").isEmpty(), 10000);
        // 40 seconds runs past the end of the 30 s clip, so Complete fires.
        play(40);
        AppDriver.idleUntil(() -> !hits("&ea=Complete").isEmpty(), 10000);

        String title = "&el=City Council Approves New Riverside Park, ";
        // Content hits carry DIMS, while the preroll hits next carry only &cd1 between the screen
        // and the action.
        assertEquals(2, hits("&cd=News/Local News, " + DIMS + "&ea=Play, &ec=Video, " + title + "&t=event").size());
        assertEquals(2, hits("&cd=News/Local News, &cd1=Android Mobile, &ea=PrerollPlay, &ec=Video, " + title).size());
        assertEquals(2, hits("&cd=News/Local News, &cd1=Android Mobile, &ea=PrerollComplete, &ec=Video, " + title).size());
        // On Complete both &cm1 and &cm2 read 30.0, the full clip.
        assertEquals(2, hits("&cd=News/Local News, " + DIMS + "&cm1=30.0, &cm2=30.0, &cm3=1.0, &ea=Complete, &ec=Video, " + title).size());

        String ad = "AdvertisementMetadata{mediaType=1, length=5000, " + LABELS + "Local News, ns_st_pu=Demo Station, c2=1000001}}";
        // Lengths here count milliseconds: 30000 for the clip whose hits read 30.0.
        String content = "ContentMetadata{mediaType=1, length=30000, audio=false, " + LABELS + "Local News, "
                + "ns_st_ep=City Council Approves New Riverside Park, ns_st_ddt=2024-06-07, ns_st_pu=Demo Station, c2=1000001, ns_st_ci=news-101}}";
        List<String> calls = comScore();
        assertTrue(calls.toString(), calls.contains("notifyPlay " + ad));
        int contentStart = calls.indexOf("notifyPlay " + content);
        // The ad's notifyEnd sits two calls before the content's notifyPlay, with one other call
        // between them.
        assertEquals("notifyEnd " + ad, calls.get(contentStart - 2));
        // After Complete, the last comScore call is a pause of the content.
        assertEquals("notifyPause " + content, calls.get(calls.size() - 1));
    }

    @Test
    public void backDuringContentSendsStopWithThePositionAndEndsTheComScoreAsset() {
        main = AppDriver.launchMain();
        openCategory(0).getView().findViewById(R.id.iv_play_icon_episode).performClick();
        AppDriver.idleUntil(() -> !hits("&ea=PrerollPlay").isEmpty(), 10000);
        play(6);
        AppDriver.idleUntil(() -> !hits("&ea=Play,").isEmpty(), 10000);
        play(4);
        AppDriver.idleUntil(() -> false, 2500); // the player's position is read each real second
        main.onBackPressed();
        AppDriver.idleUntil(() -> !hits("&ea=Stop").isEmpty(), 5000);

        // Matches the hits with duration 30.0 and any position, that is, both Stop hits.
        List<String> stop = hits("&cm1=30.0, &cm2=");
        assertEquals(stop.toString(), 2, stop.size());
        assertTrue(stop.get(0).contains("&cm3=0.0, &ea=Stop, &ec=Video"));
        // Pulls out the &cm2 number, so "&cm2=7.0, &cm3=..." gives 7.0.
        float position = Float.parseFloat(stop.get(0).replaceAll(".*&cm2=([0-9.]+),.*", "$1"));
        // Playback stopped mid-clip, so the position lies strictly inside the 30 s.
        assertTrue(stop.get(0), position > 0 && position < 30);
        // Going back ends the content asset rather than pausing it.
        assertTrue(comScore().get(comScore().size() - 1).startsWith("notifyEnd ContentMetadata{"));
    }

    @Test
    public void progressEventsCarryThePositionInSeconds() {
        main = AppDriver.launchMain();
        openCategory(0).getView().findViewById(R.id.iv_play_icon_episode).performClick();
        AppDriver.idleUntil(() -> !hits("&ea=PrerollPlay").isEmpty(), 10000);
        play(6);
        AppDriver.idleUntil(() -> !hits("&ea=Play,").isEmpty(), 10000);
        play(9);
        AppDriver.idleUntil(() -> !hits("&ea=25%").isEmpty(), 5000);
        // The position at the tick after 25% of 30 s, read each real second.
        List<String> quarter = hits("&ea=25%, &ec=Video, &el=City Council Approves New Riverside Park, &ev=");
        // 25% of 30 s is 7.5 s, so the first whole-second tick past it reads 8; 9 and 10 leave
        // room for real-time drift.
        assertTrue(quarter.toString(), quarter.size() == 2 && quarter.get(0).matches(".*&ev=(8|9|10), .*"));

        // The app is launched again in the same test without clearing the log, so the title filter
        // keeps the two clips apart.
        main = AppDriver.launchMain();
        openCategory(2).getView().findViewById(R.id.iv_play_icon_episode).performClick();
        String title = "&ec=Video, &el=Game Highlights: Harbor City Hawks Win in Overtime, ";
        AppDriver.idleUntil(() -> !hits("&ea=Play, " + title).isEmpty(), 10000);
        play(41);
        // Half of the 40 s clip is 20 s.
        assertEquals(hits(title).toString(), 2, hits("&ea=50%, " + title + "&ev=20, ").size());
        assertEquals(2, hits("&cm1=40.0, &cm2=40.0, &cm3=1.0, &ea=Complete, " + title).size());
    }

    @Test
    public void liveStopAfterLeavingAndComingBackCountsEachSecondOnce() {
        main = AppDriver.launchMain();
        ((RecyclerView) main.findViewById(R.id.rv_bottom_menu)).findViewHolderForAdapterPosition(1).itemView.performClick();
        AppDriver.idleUntil(() -> current() != null && current().getView() != null
                && current().getView().findViewById(R.id.iv_play_icon_episode) != null, 5000);
        current().getView().findViewById(R.id.iv_play_icon_episode).performClick();
        AppDriver.idleUntil(() -> !hits("&ea=PrerollPlay").isEmpty(), 10000);
        play(6);
        AppDriver.idleUntil(() -> !hits("&ea=Play,").isEmpty(), 10000);
        // The screen is paused and resumed, as when the app goes to the background and comes back.
        for (Lifecycle.State state : new Lifecycle.State[]{Lifecycle.State.STARTED, Lifecycle.State.RESUMED}) {
            // STARTED then RESUMED pauses and resumes the fragment, and commitNow applies each
            // step at once.
            main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(current(), state).commitNow();
        }
        AppDriver.idleUntil(() -> !hits("&ea=Resume").isEmpty(), 10000);
        AppDriver.idleUntil(() -> false, 3000); // the live position counts real seconds
        main.onBackPressed();
        AppDriver.idleUntil(() -> !hits("&ea=Stop").isEmpty(), 5000);

        List<String> stop = hits("&ea=Stop");
        float position = Float.parseFloat(stop.get(0).replaceAll(".*&cm2=([0-9.]+),.*", "$1"));
        // About three real seconds pass after Resume, so 2 to 4 allows for drift. Counting any
        // second twice would push the value past 4.
        assertTrue(stop.get(0), position >= 2 && position <= 4);
    }

    @Test
    public void audioWhoseAdFailsOpensTheComScoreContentAndReportsProgressInSeconds() {
        JsonObject briefing = AppDriver.server().profile("YOUR_PROFILE_ID").getAsJsonArray("items").get(6)
                .getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        // Points this item's ad at vast/missing.xml so the ad fails, as the test name expects.
        briefing.addProperty("vastURL", AppDriver.server().url() + "vast/missing.xml");
        try {
            main = AppDriver.launchMain();
            ((RecyclerView) main.findViewById(R.id.rv_bottom_menu)).findViewHolderForAdapterPosition(2).itemView.performClick();
            Fragment podcasts = openCategory(0);
            AppDriver.idleUntil(() -> ((RecyclerView) podcasts.getView().findViewById(R.id.rl_audio_list)).getChildCount() > 0, 8000);
            ((RecyclerView) podcasts.getView().findViewById(R.id.rl_audio_list)).getChildAt(0).performClick();
            AppDriver.idleUntil(() -> !hits("&ea=Play,").isEmpty(), 10000);
            // With no preroll to pass, one second reaches the 25% hit, whose &ev is 1.
            play(1);
            AppDriver.idleUntil(() -> !hits("&ea=25%").isEmpty(), 5000);
            assertEquals(hits("&ea=25%").toString(), 2, hits("&ea=25%, &ec=Audio, &el=Morning Briefing: Friday Edition, &ev=1, ").size());
            assertTrue(comScore().toString(), comScore().stream().anyMatch(c -> c.startsWith("notifyPlay ContentMetadata{") && c.contains("audio=true")));
        } finally {
            // The shared profile is restored even when an assert fails.
            briefing.remove("vastURL");
        }
    }

    @Test
    public void audioPlaySendsAodScreenAndPlayAndComScoreAudioContent() {
        main = AppDriver.launchMain();
        ((RecyclerView) main.findViewById(R.id.rv_bottom_menu)).findViewHolderForAdapterPosition(2).itemView.performClick();
        Fragment podcasts = openCategory(0);
        AppDriver.idleUntil(() -> ((RecyclerView) podcasts.getView().findViewById(R.id.rl_audio_list)).getChildCount() > 0, 8000);
        ((RecyclerView) podcasts.getView().findViewById(R.id.rl_audio_list)).getChildAt(0).performClick();
        AppDriver.idleUntil(() -> !hits("&ea=PrerollPlay").isEmpty(), 10000);
        play(6);
        AppDriver.idleUntil(() -> !hits("&ea=Play,").isEmpty(), 10000);

        // Counts the screenviews for this podcast page that are marked AOD in &cd4.
        assertEquals(hits("").toString(), 2, hits("&cd=Podcasts/Morning Briefing, &cd1=Android Mobile, &cd2=").stream()
                .filter(h -> h.contains("&cd4=AOD") && h.contains("&t=screenview")).count());
        assertEquals(2, hits("&ea=Play, &ec=Audio").stream().filter(h -> h.contains("&cd4=AOD")).count());
        assertTrue(comScore().toString(), comScore().stream().anyMatch(c -> c.startsWith("notifyPlay ContentMetadata{mediaType=1")
                && c.contains("audio=true") && c.contains("ns_st_pr=Morning Briefing")));
    }

    @Test
    public void searchSendsTheKeywordAndResultCount() {
        main = AppDriver.launchMain();
        main.findViewById(R.id.btn_search).performClick();
        AppDriver.idleUntil(() -> current() != null && current().getView() != null
                && current().getView().findViewById(R.id.et_search_box) != null, 5000);
        View page = current().getView();
        ((EditText) page.findViewById(R.id.et_search_box)).setText("storm");
        page.findViewById(R.id.ib_search).performClick();
        AppDriver.idleUntil(() -> !hits("&ea=Search").isEmpty(), 5000);
        // &ev is left open; it carries the result count named in the test.
        assertEquals(hits("").toString(), 2, hits("&ea=Search, &ec=Search, &el=storm, &ev=").size());
        // The Search screenview reaches the first tracker id exactly once.
        assertEquals(1, hits("{&cd=Search, &cd1=Android Mobile, &t=screenview, &tid=UA-000000-1}").size());
    }

    @Test
    public void withoutGaIdsAndC2NothingIsSent() {
        config = AppDriver.server().profile("YOUR_PROFILE_ID").getAsJsonObject("config");
        savedConfig = config.deepCopy();
        // Empties both GA ids and removes the publisher id; restoreProfile puts them back after
        // the test.
        config.addProperty("googleAnalytics", "");
        config.addProperty("googleAnalyticsMaster", "");
        config.remove("com_c2_client_publisher_id");
        main = AppDriver.launchMain();
        openCategory(0).getView().findViewById(R.id.iv_play_icon_episode).performClick();
        play(6);
        AppDriver.idleUntil(() -> false, 1500);
        main.onBackPressed();
        AppDriver.idleUntil(() -> false, 500);
        // The clip was still requested, so the empty logs below do not come from playback failing
        // to start.
        assertTrue(AppDriver.server().requests().contains("/media/clip_30.m3u8"));
        // No GA hit and no comScore call at all.
        assertEquals(List.of(), hits(""));
        assertEquals(List.of(), comScore());
    }

    private Fragment openCategory(int position) {
        RecyclerView list = main.findViewById(R.id.rv_categories);
        // Waits until the row at position is bound before clicking it.
        AppDriver.idleUntil(() -> ((RecyclerView) main.findViewById(R.id.rv_categories)).findViewHolderForAdapterPosition(position) != null, 5000);
        // Remembered so the wait below can tell when a new fragment replaces it.
        Fragment menu = current();
        ((RecyclerView) main.findViewById(R.id.rv_categories)).findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.rl_root_layout_category).performClick();
        // A different fragment with a created view means the category opened.
        AppDriver.idleUntil(() -> current() != menu && current().getView() != null, 5000);
        return current();
    }

    private Fragment current() {
        // Null until a fragment is placed in the home container.
        return main.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
    }

    /** Moves playback on: the stand-in players are timed on the main looper. */
    private static void play(int seconds) {
        // idleFor moves the main looper's clock forward and runs whatever comes due. No real time
        // passes, unlike idleUntil.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static List<String> hits(String part) {
        // Keeps only lines starting with "hit "; an empty part returns all of them.
        return ShadowLog.getLogsForTag("GAv4").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("hit ") && m.contains(part)).collect(Collectors.toList());
    }

    private static List<String> comScore() {
        // Keeps only notify and setMetadata calls, in the order they were logged.
        return ShadowLog.getLogsForTag("comScore").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("notify") || m.startsWith("setMetadata")).collect(Collectors.toList());
    }
}
