package com.raldenix.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.raldenix.mobile.data.remote.API;
import com.raldenix.mobile.home.activity.MainActivity;
import com.raldenix.mobile.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/**
 * Runs the app as Android would, against the content server stand-in on loopback: used by the
 * start (AppStart) and by the job tests.
 */
public final class AppDriver {

    private static ContentServer server;

    private AppDriver() {
    }

    /**
     * Starts the content server stand-in once per JVM and points the app's server setting, and
     * the IMA stand-in's stream server, at it.
     */
    public static ContentServer server() {
        if (server == null) {
            server = ContentServer.start();
        }
        API.setServer(server.url());
        ImaSdkFactory.streamServerUrl = server.url();
        return server;
    }

    /**
     * Runs the main looper until done holds; network answers arrive from other threads, so real
     * time passes between the turns. Returns whether done held in time.
     */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Starts SplashActivity from the manifest's launcher intent, with the given extras. */
    public static SplashActivity launchSplash(Intent extras) {
        server();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (extras != null) {
            launch.putExtras(extras);
        }
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /** Waits for the activity to start another one, and starts that one with its intent. */
    public static <T extends Activity> T followStart(Activity from, Class<T> type) {
        if (!idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 15000)) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Launches the app and returns the main screen once its bottom menu is loaded. */
    public static MainActivity launchMain() {
        SplashActivity splash = launchSplash(null);
        MainActivity main = followStart(splash, MainActivity.class);
        idleUntil(() -> main.findViewById(R.id.rl_bottom_menu_parent).getVisibility() == android.view.View.VISIBLE, 15000);
        return main;
    }
}
