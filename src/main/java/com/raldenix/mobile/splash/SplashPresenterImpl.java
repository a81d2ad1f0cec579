package com.raldenix.mobile.splash;

import android.app.Activity;
import android.os.Handler;

import com.raldenix.mobile.data.local.DataBaseHandler;
import com.raldenix.mobile.data.models.AppProfile;
import com.raldenix.mobile.data.remote.API;
import com.raldenix.mobile.data.remote.AppDataService;
import com.raldenix.mobile.data.remote.ClientIpInfo;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.root.app.MyApplication;
import com.raldenix.mobile.utility.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Two-step load. The client IP info is stored before the profile request is made.
 */
public class SplashPresenterImpl implements SplashContract.SplashPresenter {

    private SplashContract.SplashView splashView;
    private DataBaseHandler dataBaseHandler;

    SplashPresenterImpl(SplashContract.SplashView splashView, Activity activity){
        this.splashView = splashView;
        dataBaseHandler = new DataBaseHandler(activity);
    }

    /**
     * Fetches the client IP info first (retrying until it succeeds), stores it,
     * then loads the app profile for the given profile id.
     */
    @Override
    public void getAppData(String profileId) {
        try {
            API.getApi().create(AppDataService.class).getClientIpInfo(API.getServer("https://media.example/")+AppConst.CLIENT_INFO_POSTFIX_URL).enqueue(new Callback<ClientIpInfo>() {
                @Override
                public void onResponse(Call<ClientIpInfo> call, Response<ClientIpInfo> response) {
                    LogUtil.getInstance().d("onResponse: "+response.body());
                    // The profile is requested only after the IP info has been written to the
                    // database.
                    if (response.isSuccessful() && response.body() != null){
                        dataBaseHandler.insertLocationServiceInfo(response.body());
                        API.getApi().create(AppDataService.class).getAppData(profileId, System.currentTimeMillis(), MyApplication.getVideoHeight()).enqueue(new Callback<AppProfile>() {
                            @Override
                            public void onResponse(Call<AppProfile> call, Response<AppProfile> response) {
                                if (response.isSuccessful()){
                                    // A successful response can still have a null body.
                                    // SplashActivity.onResponse then throws inside its try and
                                    // shows the error dialog.
                                    splashView.onResponse(response.body());
                                }else {
                                    splashView.onFailure(response.message());
                                }
                            }

                            @Override
                            public void onFailure(Call<AppProfile> call, Throwable t) {
                                splashView.onFailure(t.getMessage());
                            }
                        });
                    }else {
                        LogUtil.getInstance().v("onResponse: ");
                        // A Retrofit Call runs only once, so a clone is re-sent, after a pause of
                        // two seconds. The retry has no limit, so a server that keeps returning
                        // errors or empty bodies is asked again every two seconds. Network
                        // failures go to onFailure instead and stop.
                        new Handler().postDelayed(() -> call.clone().enqueue(this), 2000);
                    }
                }

                @Override
                public void onFailure(Call<ClientIpInfo> call, Throwable t) {
                    splashView.onFailure(t.getMessage());
                }
            });
        } catch (Exception e){
            // Catches exceptions thrown while building or enqueuing the first call, before any
            // callback runs.
            splashView.onFailure(e.getMessage());
            e.printStackTrace();
        }

    }
}
