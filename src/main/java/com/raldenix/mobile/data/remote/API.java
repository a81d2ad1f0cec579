package com.raldenix.mobile.data.remote;

import android.os.Handler;
import android.os.Looper;

import com.raldenix.mobile.root.app.AppConst;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit instance shared by every service, with the Gson converter, and the server
 * setting. By default the feed is https://feed.example/, the media host https://media.example/
 * and the DAI fallback stream host https://pubads.g.doubleclick.net/; setServer points them all
 * at one other server.
 */
public class API {
    private static final String FEED_SERVER = "https://feed.example/";
    private static String server;
    private static Retrofit retrofit;

    /**
     * Built on first use against the feed server plus AppConst.BASE_POSTFIX. Callbacks run on
     * the main thread, as Retrofit does on Android.
     */
    public static Retrofit getApi() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(getServer(FEED_SERVER) + AppConst.BASE_POSTFIX)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }

    /**
     * Points the feed and media hosts at one server, such as "http://127.0.0.1:8080/" (it must
     * end in "/"); null restores the defaults. The shared Retrofit is dropped, so the next getApi
     * builds on the new base.
     */
    public static void setServer(String url) {
        server = url;
        retrofit = null;
    }

    /**
     * The server set by setServer, or the given default host when none is set.
     */
    public static String getServer(String defaultUrl) {
        return server != null ? server : defaultUrl;
    }
}
