/*
 * Application subclass that, at process start, installs an uncaught exception handler tied to
 * SplashActivity and deletes stored location-service info. It also holds static flags that other
 * classes read.
 */
package com.raldenix.mobile.root.app;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.raldenix.mobile.data.local.DataBaseHandler;
import com.raldenix.mobile.splash.SplashActivity;
import com.raldenix.mobile.utility.MyExceptionHandler;

public class MyApplication extends Application {

    /**
     * SplashPresenterImpl sends this with every profile request through getVideoHeight.
     */
    public static String videoHeight = "400";
    public static boolean isBackground;
    public static boolean isComScoreEnabled;
    @Override
    public void onCreate() {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this, SplashActivity.class));
        DataBaseHandler dataBaseHandler = new DataBaseHandler(this);
        dataBaseHandler.deleteLocationServiceInfo();
    }

    public static String getVideoHeight() {
        return videoHeight;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load.
        MultiDex.install(this);
    }


    public static boolean isComScoreEnabled() {
        return isComScoreEnabled;
    }
}
