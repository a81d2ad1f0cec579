/*
 * Checks the settings screen of MainActivity against the profile that AppDriver's local server
 * serves. It covers texts and rows shaped by the profile's customizations, entries that open a
 * description or web page, the feedback mail, the no-connection dialog and the version dialog on
 * double tap. Tests that need another profile edit the server's live JSON before launching,
 * through editCustomizations or editSettingsItems, which keep a deep copy. restoreProfile then
 * writes those copies back into the same objects, so later tests see the profile as it was.
 * openSettings presses the settings button and waits for menu rows, and entries and entry read
 * those rows by their button text.
 */
package com.raldenix.mobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raldenix.mobile.AppDriver;
import com.raldenix.mobile.R;
import com.raldenix.mobile.home.activity.MainActivity;
import com.raldenix.mobile.home.fragments.settings.SettingFragment;
import com.raldenix.mobile.home.fragments.settings.SettingMenuDescription;
import com.raldenix.mobile.home.fragments.settings.SettingWebkitFragment;
import com.raldenix.mobile.utility.DialogsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class SettingsTest {

    /**
     * The server's live customizations object; edits to it change what the app fetches until
     * restoreProfile puts the copy back.
     */
    private JsonObject customizations;
    /**
     * Deep copy taken before any edit; it stays null in tests that make no edit, and then nothing
     * is restored.
     */
    private JsonObject savedCustomizations;
    /**
     * Live item list of the menu-settings entry in the profile.
     */
    private JsonArray settingsItems;
    /**
     * Copy of the settings items before editing; null means they were not touched.
     */
    private JsonArray savedSettingsItems;

    /**
     * Restores in place rather than replacing the fields, because the server still holds
     * references to these same JSON objects and only their contents reach it.
     */
    @After
    public void restoreProfile() {
        if (savedCustomizations != null) {
            // The keys are copied into a list first, so removing entries does not change the set
            // being iterated.
            for (String key : new ArrayList<>(customizations.keySet())) {
                customizations.remove(key);
            }
            savedCustomizations.entrySet().forEach(e -> customizations.add(e.getKey(), e.getValue()));
        }
        if (savedSettingsItems != null) {
            // Emptied from the front until no items remain, then refilled from the copy in the
            // same order.
            while (settingsItems.size() > 0) {
                settingsItems.remove(0);
            }
            settingsItems.addAll(savedSettingsItems);
        }
    }

    /**
     * Default profile: texts in upper case, the version row shown and exactly two entries. Back
     * leaves settings and shows the bottom bar again.
     */
    @Test
    public void settingsShowPerCustomizationsAndBackReturns() {
        MainActivity main = AppDriver.launchMain();
        SettingFragment settings = openSettings(main);
        View v = settings.getView();
        assertEquals("SETTINGS", text(v, R.id.tv_page_title));
        // The version row shows the app's version name, the same 2.0 the version dialog reports.
        assertEquals("VERSION 2.0", text(v, R.id.channel_id));
        assertEquals("REFRESH LISTING EVERY", text(v, R.id.tv_refresh_listing_setting));
        assertEquals("FEEDBACK", text(v, R.id.btn_submit_feedback));
        assertEquals(View.VISIBLE, v.findViewById(R.id.channel_id_container).getVisibility());
        assertEquals(List.of("ABOUT US", "CONTACT US"), entries(v));

        v.findViewById(R.id.back_button).performClick();
        AppDriver.idleUntil(() -> false, 300);
        assertTrue(current(main) != settings);
        assertEquals(View.VISIBLE, main.bottomBarLayout.getVisibility());
    }

    /**
     * With casing set to lower the texts keep their own case, as the expected Settings shows.
     * False flags hide the version row, the feedback row and About Us, a true developer flag adds
     * Developer Info, and a missing contact flag drops Contact Us.
     */
    @Test
    public void otherCasingAndFlagsKeepTextsAndHideRows() {
        editCustomizations();
        customizations.addProperty("msp_textCasing_enum", "lower");
        customizations.addProperty("msp_version_bool", false);
        customizations.addProperty("msp_feedback_bool", false);
        customizations.addProperty("msp_aboutUs_bool", false);
        customizations.addProperty("msp_developerInfo_bool", true);
        // The key is removed rather than set false, so an absent flag is what hides Contact Us.
        customizations.remove("msp_contactUs_bool");
        View v = openSettings(AppDriver.launchMain()).getView();
        assertEquals("Settings", text(v, R.id.tv_page_title));
        assertEquals("Refresh listing every", text(v, R.id.tv_refresh_listing_setting));
        assertEquals(View.GONE, v.findViewById(R.id.channel_id_container).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.submit_feedback_container).getVisibility());
        assertEquals(List.of("Developer Info"), entries(v));
    }

    /**
     * An entry opens its description page with both bars hidden; Done returns to settings and
     * brings the bottom bar back.
     */
    @Test
    public void entryOpensItsPageAndDoneReturns() {
        MainActivity main = AppDriver.launchMain();
        SettingFragment settings = openSettings(main);
        entry(settings.getView(), "ABOUT US").performClick();
        AppDriver.idleUntil(() -> current(main) instanceof SettingMenuDescription, 3000);
        View page = current(main).getView();
        // Whitespace is trimmed and collapsed, so line breaks in the served description don't
        // affect the match.
        assertEquals("About Us Demo Station brings you local news, weather and sports.",
                text(page, R.id.tv_about_description).trim().replaceAll("\\s+", " "));
        assertEquals(View.GONE, main.bottomBarLayout.getVisibility());
        assertEquals(View.GONE, main.rlTopBarLayout.getVisibility());

        page.findViewById(R.id.btn_done).performClick();
        AppDriver.idleUntil(() -> false, 300);
        assertTrue(current(main) instanceof SettingFragment);
        assertEquals(View.VISIBLE, main.bottomBarLayout.getVisibility());
    }

    /**
     * Feedback starts a chooser that wraps a send intent typed as a mail message and addressed
     * first to the profile's feedback address.
     */
    @Test
    public void feedbackOpensMailChooserToTheAddress() {
        MainActivity main = AppDriver.launchMain();
        openSettings(main).getView().findViewById(R.id.btn_submit_feedback).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /**
     * With the active network reported as disconnected, both feedback and a menu entry stop at the
     * connection-error dialog.
     */
    @Test
    public void withoutConnectionFeedbackAndEntriesShowTheDialog() {
        MainActivity main = AppDriver.launchMain();
        SettingFragment settings = openSettings(main);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected WIFI network set as the active one, with subtype 0 and the available flag
        // true.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The expected text is read from the app's own messages instead of being written into the
        // test.
        String error = main.myAppStaticData.getAppMessages().getInternetConnectionErr();

        settings.getView().findViewById(R.id.btn_submit_feedback).performClick();
        // Null means no chooser or other activity was started.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(error, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text_message));

        // Dismissed so that the check below sees the dialog shown again by the entry tap.
        DialogsUtil.myCustomDialog.dismiss();
        entry(settings.getView(), "ABOUT US").performClick();
        AppDriver.idleUntil(() -> false, 300);
        // The entry did not navigate: settings is still the current screen.
        assertTrue(current(main) instanceof SettingFragment);
        assertTrue(DialogsUtil.myCustomDialog.isShowing());
        assertEquals(error, text(DialogsUtil.myCustomDialog.getWindow().getDecorView(), R.id.text_message));
    }

    /**
     * A single tap followed by a second of idle opens nothing. Two taps 150 ms apart open a dialog
     * with the feed address, version name and code, and no host location line.
     */
    @Test
    public void doubleTapOnVersionOpensVersionDialogSingleTapDoesNot() {
        MainActivity main = AppDriver.launchMain();
        View version = openSettings(main).getView().findViewById(R.id.channel_id_container);
        long t = SystemClock.uptimeMillis();
        tap(version, t);
        // Idling one second lets all handling of the lone tap run before the check that no dialog
        // appeared.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());

        t = SystemClock.uptimeMillis();
        tap(version, t);
        // Timeline: first down at t, first up at t+50, second down at t+150 and second up at
        // t+200, which the row takes as a double tap.
        tap(version, t + 150);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View d = dialog.getWindow().getDecorView();
        assertEquals("Feed URL: https://feed.example/tncms/webservice/v1/ott/profile_config/?id=PROFILE_CONFIG_ID",
                text(d, R.id.feed_url).replaceAll("\\s+", " "));
        assertEquals("Version Name: 2.0", text(d, R.id.version_name).replaceAll("\\s+", " "));
        assertEquals("Version Code: 19", text(d, R.id.version_code).replaceAll("\\s+", " "));
        // The host location line is hidden in this setup, not merely empty.
        assertEquals(View.GONE, d.findViewById(R.id.host_location).getVisibility());
    }

    /**
     * A page entry added to the settings menu points at terms.html on the local server. It opens a
     * web view that stays invisible until loaded. A load error puts local HTML in place and shows
     * the connection dialog, the dialog's left button reloads the address and reveals the page,
     * and Done returns to settings.
     */
    @Test
    public void webAddressEntryOpensWebPageWithErrorRetryAndDone() {
        String url = AppDriver.server().url() + "terms.html";
        editSettingsItems();
        JsonObject terms = new JsonObject();
        terms.addProperty("id", "page-terms");
        terms.addProperty("name", "Terms");
        terms.addProperty("type", "page");
        terms.addProperty("html", url);
        // Added to the live menu before launch, so the menu the app fetches includes it; the entry
        // appears in upper case as TERMS.
        settingsItems.add(terms);
        MainActivity main = AppDriver.launchMain();
        SettingFragment settings = openSettings(main);
        entry(settings.getView(), "TERMS").performClick();
        AppDriver.idleUntil(() -> current(main) instanceof SettingWebkitFragment, 3000);
        View page = current(main).getView();
        WebView web = page.findViewById(R.id.web_view_page);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertEquals(View.GONE, main.bottomBarLayout.getVisibility());
        assertEquals(View.GONE, main.rlTopBarLayout.getVisibility());

        // Calls the page's WebViewClient directly as if the load had failed.
        shadow.getWebViewClient().onReceivedError(web, -2, "unreachable", url);
        // The error page is loaded as data, and the check looks for its background rule.
        assertTrue(shadow.getLastLoadData().data.contains("background:#1f2326"));
        assertEquals(main.myAppStaticData.getAppMessages().getInternetConnectionErr(),
                text(DialogsUtil.myCustomDialog.getWindow().getDecorView(), R.id.text_message));
        // From here on the shadow runs the page-started and page-finished callbacks on each load,
        // so the retry's reload can complete.
        shadow.performSuccessfulPageLoadClientCallbacks();
        DialogsUtil.myCustomDialog.findViewById(R.id.btn_left).performClick();
        // Straight after the retry the progress bar shows; 100 ms later the reload has finished,
        // the web view is visible and the bar is invisible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.progress_bar).getVisibility());
        AppDriver.idleUntil(() -> false, 100);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.progress_bar).getVisibility());

        page.findViewById(R.id.btn_done).performClick();
        AppDriver.idleUntil(() -> false, 300);
        assertTrue(current(main) instanceof SettingFragment);
        assertEquals(View.VISIBLE, main.rlTopBarLayout.getVisibility());
    }

    private void editCustomizations() {
        // Kept as the live object so edits reach the server, with a deep copy for restoreProfile.
        customizations = AppDriver.server().profile("YOUR_PROFILE_ID").getAsJsonObject("customizations");
        savedCustomizations = customizations.deepCopy();
    }

    private void editSettingsItems() {
        // Looks for the menu-settings item among the profile's items and keeps the last match. If
        // none matches, settingsItems stays null and the deepCopy below throws.
        for (JsonElement item : AppDriver.server().profile("YOUR_PROFILE_ID").getAsJsonArray("items")) {
            if ("menu-settings".equals(item.getAsJsonObject().get("id").getAsString())) {
                settingsItems = item.getAsJsonObject().getAsJsonArray("items");
            }
        }
        savedSettingsItems = settingsItems.deepCopy();
    }

    private static SettingFragment openSettings(MainActivity main) {
        main.btnSetting.performClick();
        // Waits up to 3000 ms for the fragment to be in the container and its menu list to have at
        // least one laid-out row, since entries and entry read only attached children.
        AppDriver.idleUntil(() -> current(main) instanceof SettingFragment
                && ((RecyclerView) current(main).getView().findViewById(R.id.setting_menu_recycler)).getChildCount() > 0, 3000);
        return (SettingFragment) current(main);
    }

    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Lists the button text of each attached row, in order.
     */
    private static List<String> entries(View settings) {
        ViewGroup list = settings.findViewById(R.id.setting_menu_recycler);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.btn_sub_menu));
        }
        return names;
    }

    /**
     * Returns the row's button, the view that takes the click; if no row matches, it fails and
     * lists the names it found.
     */
    private static View entry(View settings, String name) {
        ViewGroup list = settings.findViewById(R.id.setting_menu_recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.btn_sub_menu))) {
                return list.getChildAt(i).findViewById(R.id.btn_sub_menu);
            }
        }
        throw new AssertionError("no entry " + name + " in " + entries(settings));
    }

    /**
     * A down event at downTime and an up event 50 ms later, both at point (10,10), dispatched
     * straight to the view.
     */
    private static void tap(View view, long downTime) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
