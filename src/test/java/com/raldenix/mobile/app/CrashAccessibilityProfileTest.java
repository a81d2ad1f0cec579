/*
 * Exercises three app-wide behaviours under Robolectric. First, an exception thrown on a worker
 * thread must leave its full stack trace in shared preferences and get the process killed. Second,
 * the accessibility service declared in the manifest must log the text of an event's source node
 * and log nothing for an event without a source. Third, a profile answer whose config layout is
 * "prelaunch" must parse into pre-launch entries with categories instead of menu items. The third
 * test edits the JSON profile held by AppDriver's server and restores it in a finally block,
 * because later tests read the same object.
 */
package com.raldenix.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.Process;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldenix.mobile.AppDriver;
import com.raldenix.mobile.R;
import com.raldenix.mobile.data.models.AppProfile;
import com.raldenix.mobile.data.models.prelaunch.ItemPlCategory;
import com.raldenix.mobile.data.models.prelaunch.PreLaunch;
import com.raldenix.mobile.data.remote.API;
import com.raldenix.mobile.data.remote.AppDataService;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.utility.LogUtil;
import com.raldenix.mobile.utility.MyAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

/**
 * Crash recording, the accessibility service and the pre-launch profile. An exit asked for by the
 * app's crash handler is refused in tests by CrashExitGuard.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashAccessibilityProfileTest {

    @Test
    public void uncaughtExceptionStoresItsStackTraceThenEndsTheProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The exception reaches the default uncaught-exception handler because nothing on this
        // thread catches it.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        // Joining makes the handler's work finish before the preferences are read.
        crashing.join();

        // The file name and key must match what the handler writes. A missing entry reads as "",
        // which fails the next check with an empty message.
        String trace = app.getSharedPreferences("sharePreference", Context.MODE_PRIVATE).getString(AppConst.EXCEPTION_NAME, "");
        assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: boom"));
        // The lambda's frame is named after this class, so this check shows the stored text is the
        // whole trace and not just the message.
        assertTrue(trace.contains("at " + getClass().getName()));
        // ShadowProcess only records the kill, so the test JVM keeps running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void declaredAccessibilityServiceLogsTheSourceTextAndSkipsEventsWithoutSource() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_META_DATA is needed so that serviceInfo.metaData holds the config resource id read
        // below.
        List<ResolveInfo> declared = app.getPackageManager().queryIntentServices(
                new Intent("android.accessibilityservice.AccessibilityService").setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(MyAccessibilityService.class.getName(), declared.get(0).serviceInfo.name);
        assertEquals(Manifest.permission.BIND_ACCESSIBILITY_SERVICE, declared.get(0).serviceInfo.permission);
        int config = declared.get(0).serviceInfo.metaData.getInt("android.accessibilityservice");
        assertEquals(R.xml.accessibility_service_config, config);
        XmlResourceParser xml = app.getResources().getXml(config);
        // A new parser stands at START_DOCUMENT, so it is advanced to the first start tag, which
        // must be the root element.
        while (xml.getEventType() != XmlResourceParser.START_TAG) {
            xml.next();
        }
        assertEquals("accessibility-service", xml.getName());

        LogUtil.getInstance().setLoggerEnable(true); // as the app's start turns it on
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED));
        // An event obtained without a source has no node, and the service must skip it without
        // logging.
        assertEquals(List.of(), ShadowLog.getLogsForTag("MyAccessibilityService"));

        TextView label = new TextView(app);
        label.setText("Increase volume");
        AccessibilityEvent withSource = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED);
        ((ShadowAccessibilityRecord) Shadow.extract(withSource)).setSourceNode(label.createAccessibilityNodeInfo());
        service.onAccessibilityEvent(withSource);
        // The whole logged line is compared, including its prefix, so any change to the log format
        // fails here.
        assertEquals("i: onAccessibilityEvent: getText==>Increase volume", ShadowLog.getLogsForTag("MyAccessibilityService").get(0).msg);
    }

    @Test
    public void profileWithAnotherLayoutParsesIntoPreLaunchEntriesAndNoMenuItems() throws Exception {
        JsonObject profile = AppDriver.server().profile("YOUR_PROFILE_ID");
        // The deep copy keeps the original config and items, because the edits below change the
        // object that later answers are built from.
        JsonObject saved = profile.deepCopy();
        try {
            profile.getAsJsonObject("config").addProperty("layout", "prelaunch");
            // One pre-launch entry holding one category, with an RSS field and a video, is enough
            // to check every level of the parse.
            profile.add("items", JsonParser.parseString("[{\"id\":\"pl-1\",\"name\":\"Watch Now\",\"items\":["
                    + "{\"id\":\"cat-local-news\",\"name\":\"Local News\",\"field59_RSS\":\"https://feeds.example/news.rss\","
                    + "\"video\":{\"id\":\"news-101\",\"title\":\"City Council Approves New Riverside Park\"}}]}]"));
            // execute() runs the Retrofit call synchronously, so the body is parsed before the
            // assertions run.
            AppProfile appProfile = API.getApi().create(AppDataService.class)
                    .getAppData("YOUR_PROFILE_ID", 0, "400").execute().body();

            // With this layout the menu items come back as null, not as an empty list.
            assertNull(appProfile.getAppMenuItems());
            List<PreLaunch> entries = appProfile.getPreLaunch();
            assertEquals(1, entries.size());
            assertEquals("pl-1", entries.get(0).getId());
            assertEquals("Watch Now", entries.get(0).getName());
            ItemPlCategory category = entries.get(0).getCategories().get(0);
            assertEquals("cat-local-news", category.getId());
            assertEquals("Local News", category.getName());
            assertEquals("https://feeds.example/news.rss", category.getField59RSS());
            assertEquals("City Council Approves New Riverside Park", category.getMyMedia().getTitle());
        } finally {
            // Putting both properties back restores the profile for the other tests in the same
            // process.
            profile.add("config", saved.get("config"));
            profile.add("items", saved.get("items"));
        }
    }
}
