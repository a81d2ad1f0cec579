/*
 * Robolectric tests of the launch path. Each test starts SplashActivity through AppDriver against
 * the local content server, follows it to MainActivity or to a dialog, and then checks the server
 * requests, the stored IP info, the profile handed on, and the static comScore and analytics
 * switches. Tests edit the profile's config JSON in place on the server, so keepConfig snapshots
 * it before each test and restore writes the snapshot back, points API at the server again and
 * resets both static flags. The private helpers treat DialogsUtil.myCustomDialog, a static dialog
 * reference, as the sign that a prompt appeared.
 */
package com.raldenix.mobile.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raldenix.mobile.AppDriver;
import com.raldenix.mobile.R;
import com.raldenix.mobile.data.local.DataBaseHandler;
import com.raldenix.mobile.data.models.AppProfile;
import com.raldenix.mobile.data.models.NotificationDataModel;
import com.raldenix.mobile.data.remote.API;
import com.raldenix.mobile.data.remote.ClientIpInfo;
import com.raldenix.mobile.home.activity.MainActivity;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.root.app.MyApplication;
import com.raldenix.mobile.utility.DialogsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Launch: IP info, profile, update prompt, error dialog, comScore and analytics switches. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The config object held inside the server's profile; a change made here alters what the next
     * launch receives from the server.
     */
    private JsonObject config;
    private JsonObject savedConfig;

    @Before
    public void keepConfig() {
        config = AppDriver.server().profile("YOUR_PROFILE_ID").getAsJsonObject("config");
        // A deep copy, so later addProperty calls on config do not also change the snapshot.
        savedConfig = config.deepCopy();
    }

    @After
    public void restore() {
        // Writes each snapshot entry back over config, undoing the tests' changes to those keys.
        savedConfig.entrySet().forEach(e -> config.add(e.getKey(), e.getValue()));
        API.setServer(AppDriver.server().url());
        // These static flags outlive the activity and the test, so they are set back here before
        // the next test reads them.
        MyApplication.isComScoreEnabled = false;
        AppConst.isGoogleAnalyticsEnable = true;
    }

    @Test
    public void launchStoresIpInfoThenOpensMainWithProfile() {
        // The request count taken before launch lets the slice below hold only this launch's
        // calls: entry 0 must be the IP-info call and entry 1 the profile-config call, in that
        // order.
        int before = AppDriver.server().requests().size();
        ShadowLog.clear();
        // Cleared so that the assertNotNull at the end can only pass if this launch set the
        // analytics object.
        SplashActivity.sAnalytics = null;
        SplashActivity splash = AppDriver.launchSplash(null);
        MainActivity main = AppDriver.followStart(splash, MainActivity.class);

        List<String> requests = AppDriver.server().requests().subList(before, AppDriver.server().requests().size());
        assertTrue(requests.get(0).startsWith("/_services/v1/client_ip_info/"));
        assertTrue(requests.get(1).startsWith("/tncms/webservice/v1/ott/profile_config/?id=YOUR_PROFILE_ID&"));
        // Read back from the local database, which shows that the splash stored the server's
        // answer and did not only request it.
        ClientIpInfo info = new DataBaseHandler(splash).getLocationServiceInfo();
        assertEquals("127.0.0.1", info.getIpAddress());
        assertEquals("501", info.getMetroCode());

        // MainActivity gets the loaded profile as a Serializable extra under
        // AppConst.MY_APP_PROFILE.
        AppProfile profile = (AppProfile) main.getIntent().getSerializableExtra(AppConst.MY_APP_PROFILE);
        assertEquals("Demo Station", profile.getConfig().getAppName());
        assertTrue(MyApplication.isComScoreEnabled);
        assertTrue(ShadowLog.getLogsForTag("comScore").stream().anyMatch(l -> l.msg.startsWith("start")));
        assertTrue(AppConst.isGoogleAnalyticsEnable);
        assertNotNull(SplashActivity.sAnalytics);
    }

    @Test
    public void emptyC2AndGaIdsTurnComScoreAndAnalyticsOff() {
        // With all three ids empty, both switches are expected to be off after launch.
        config.addProperty("com_c2_client_publisher_id", "");
        config.addProperty("googleAnalytics", "");
        config.addProperty("googleAnalyticsMaster", "");
        // Set to true first, so the false read after launch can only come from this launch.
        MyApplication.isComScoreEnabled = true;
        SplashActivity splash = AppDriver.launchSplash(null);
        AppDriver.followStart(splash, MainActivity.class);
        assertFalse(MyApplication.isComScoreEnabled);
        assertFalse(AppConst.isGoogleAnalyticsEnable);

        // one id is enough for analytics
        config.addProperty("googleAnalytics", "UA-1");
        // Only googleAnalytics is set now and googleAnalyticsMaster stays empty, yet analytics
        // turns back on.
        AppDriver.followStart(AppDriver.launchSplash(null), MainActivity.class);
        assertTrue(AppConst.isGoogleAnalyticsEnable);
    }

    @Test
    public void updatePromptFollowsTheVersionCounter() {
        // The server now reports 2.1. This differs from the installed versionName until the last
        // step of the test, so a prompt is due.
        config.addProperty("Android Mobile-version", "2.1");
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppConst.SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);

        // first launch: the prompt, and OK goes on
        SplashActivity splash = launchUntilPromptOrStart();
        assertEquals("A new version of Raldenix News is available. Please update to get the latest features.",
                dialogText(R.id.text_message));
        // The launch that shows the prompt leaves the counter at 1.
        assertEquals(1, prefs.getInt(AppConst.VERSION_COUNTER_KEY, -1));
        DialogsUtil.myCustomDialog.findViewById(R.id.btnOK).performClick();
        AppDriver.followStart(splash, MainActivity.class);

        // below versionPopupCounter (3): no prompt, counted
        assertFalse(promptShown(launchUntilPromptOrStart()));
        // A launch below the limit shows no prompt and only increments the counter, from 1 to 2.
        assertEquals(2, prefs.getInt(AppConst.VERSION_COUNTER_KEY, -1));

        // at the counter: the prompt again, counter back to 1
        prefs.edit().putInt(AppConst.VERSION_COUNTER_KEY, 3).apply();
        // The counter was seeded at 3, the limit, so this launch prompts again and resets the
        // counter to 1.
        assertTrue(promptShown(launchUntilPromptOrStart()));
        assertEquals(1, prefs.getInt(AppConst.VERSION_COUNTER_KEY, -1));

        // a notification's media id skips the prompt and is handed on
        Intent push = new Intent().putExtra(AppConst.PUSH_DATA_MEDIA_ID, "m1").putExtra(AppConst.PUSH_DATA_CAT_ID, "cat-weather");
        // A launch carrying push extras. It does not wait on a dialog; it waits for the next
        // started activity.
        SplashActivity pushed = AppDriver.launchSplash(push);
        assertTrue(AppDriver.idleUntil(() -> shadowOf(pushed).peekNextStartedActivity() != null, 15000));
        Intent next = shadowOf(pushed).getNextStartedActivity();
        // The media id arrives wrapped in a NotificationDataModel under
        // AppConst.NOTIFICATION_DATA, and the profile travels alongside it.
        assertEquals("m1", ((NotificationDataModel) next.getSerializableExtra(AppConst.NOTIFICATION_DATA)).getMediaId());
        assertNotNull(next.getSerializableExtra(AppConst.MY_APP_PROFILE));

        // up to date: no prompt, counter reset
        config.addProperty("Android Mobile-version", "2.0");
        // A server version of 2.0 counts as up to date: no prompt appears and the counter drops to
        // 0.
        assertFalse(promptShown(launchUntilPromptOrStart()));
        assertEquals(0, prefs.getInt(AppConst.VERSION_COUNTER_KEY, -1));

        // updated to the server's version: no prompt
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.raldenix.mobile").versionName = "2.1";
        // The installed versionName now equals the server's version, which also means no prompt.
        config.addProperty("Android Mobile-version", "2.1");
        assertFalse(promptShown(launchUntilPromptOrStart()));
    }

    @Test
    public void failedLoadShowsRetryExitDialog() {
        AppDriver.server();
        // API is pointed at port 1 on loopback, so the load fails and the retry/exit dialog
        // appears.
        API.setServer("http://127.0.0.1:1/");
        // Built directly with Robolectric instead of through AppDriver.launchSplash, then idled
        // until the static dialog is showing.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppDriver.idleUntil(() -> DialogsUtil.myCustomDialog != null && DialogsUtil.myCustomDialog.isShowing(), 15000);
        assertEquals("We could not load the content right now. Please try again.", dialogText(R.id.text_message));
        assertEquals("Retry", dialogText(R.id.btn_left));
        assertEquals("Exit", dialogText(R.id.btn_right));

        // Retry runs the whole chain again
        API.setServer(AppDriver.server().url());
        // The left button is Retry. The server is working again by this point, so the rerun
        // reaches MainActivity on the same splash instance.
        DialogsUtil.myCustomDialog.findViewById(R.id.btn_left).performClick();
        AppDriver.followStart(splash, MainActivity.class);

        // Exit closes the app
        API.setServer("http://127.0.0.1:1/");
        SplashActivity other = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppDriver.idleUntil(() -> DialogsUtil.myCustomDialog.isShowing(), 15000);
        DialogsUtil.myCustomDialog.findViewById(R.id.btn_right).performClick();
        // The right button, Exit, finishes the splash activity.
        assertTrue(other.isFinishing());
    }

    @Test
    public void clientInfoErrorIsAskedAgainAfterAPause() {
        // The extra "none/" path makes the IP-info call fail, while ipInfoRequests can still count
        // it by its "/none/_services/" prefix.
        API.setServer(AppDriver.server().url() + "none/");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A condition that never holds makes this idle a full second, letting the first request
        // and its failure run without releasing a longer delay.
        AppDriver.idleUntil(() -> false, 1000);
        assertEquals(1, ipInfoRequests());
        // Moving the main looper 2 seconds on releases the delayed retry, after which a second
        // IP-info request must arrive.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(AppDriver.idleUntil(() -> ipInfoRequests() == 2, 5000));
    }

    private static long ipInfoRequests() {
        return AppDriver.server().requests().stream().filter(r -> r.startsWith("/none/_services/")).count();
    }

    private static SplashActivity launchUntilPromptOrStart() {
        // Cleared so that a dialog left over from an earlier launch is not taken for this launch's
        // prompt.
        DialogsUtil.myCustomDialog = null;
        // Without this, an activity started by an earlier launch would end the wait below at once.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SplashActivity splash = AppDriver.launchSplash(null);
        // Returns on either outcome, the prompt or a started activity, and never asserts which one
        // happened.
        AppDriver.idleUntil(() -> promptShown(splash) || shadowOf(splash).peekNextStartedActivity() != null, 15000);
        return splash;
    }

    private static boolean promptShown(SplashActivity splash) {
        Dialog dialog = DialogsUtil.myCustomDialog;
        // A showing dialog only counts as the prompt if no activity was started, because a launch
        // that went on to MainActivity may have left the dialog up.
        return dialog != null && dialog.isShowing() && shadowOf(splash).peekNextStartedActivity() == null;
    }

    private static String dialogText(int id) {
        return ((TextView) DialogsUtil.myCustomDialog.findViewById(id)).getText().toString();
    }
}
