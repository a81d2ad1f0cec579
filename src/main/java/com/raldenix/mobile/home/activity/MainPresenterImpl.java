/*
 * Fetches the AppProfile asynchronously and forwards the result or the error to the view. It also
 * routes dialog buttons, bottom-menu clicks and header buttons to view methods, using the view
 * reference set once in the constructor.
 */
package com.raldenix.mobile.home.activity;

import android.app.Dialog;
import android.view.View;

import com.raldenix.mobile.R;
import com.raldenix.mobile.data.models.AppMenuItem;
import com.raldenix.mobile.data.models.AppProfile;
import com.raldenix.mobile.data.remote.API;
import com.raldenix.mobile.data.remote.AppDataService;
import com.raldenix.mobile.root.app.MyApplication;
import com.raldenix.mobile.utility.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainPresenterImpl implements MainContract.MainPresenter {
    private static final String TAG = "PlFragmentPresenterImpl";
    private MainContract.MainView mainView;

    /**
     * Package-private, so only code in this package creates it; mainView must be non-null, because
     * every method dereferences it.
     */
    MainPresenterImpl(MainContract.MainView mainView) {
        this.mainView = mainView;
    }

    @Override
    public void getAppData(String appId, boolean isAppRefresh) {
        // Only errors thrown while building or enqueuing the call reach the catch below; network
        // and HTTP errors arrive through the callbacks.
        try {
            API.getApi().create(AppDataService.class).getAppData(appId,
                    System.currentTimeMillis(), MyApplication.getVideoHeight()
            ).enqueue(new Callback<AppProfile>() {
                @Override
                public void onResponse(Call<AppProfile> call, Response<AppProfile> response) {
                    // Any 2xx status counts as success; the body, which Retrofit leaves null for
                    // 204 and 205, is passed on unchecked.
                    if (response.isSuccessful()) {
                        mainView.onResponse(response.body(), isAppRefresh);
                    } else {
                        mainView.onFailure(response.message(), isAppRefresh);
                    }
                }

                @Override
                public void onFailure(Call<AppProfile> call, Throwable t) {
                    // getMessage() can be null, so the view may receive a null error text.
                    mainView.onFailure(t.getMessage(), isAppRefresh);
                }
            });
        } catch (Exception e) {
            mainView.onFailure(e.getMessage(), isAppRefresh);
            e.printStackTrace();
        }
    }

    @Override
    public void dialogLeftButtonPressed(Dialog dialog, int tag) {
        // The dialog is closed here, so the view's handlers get only the tag.
        dialog.dismiss();
        mainView.onLeftButtonClicked(tag);
        LogUtil.getInstance().i(TAG, "dialogLeftButtonPressed: ");
    }

    @Override
    public void dialogRightButtonPressed(Dialog dialog, int tag) {
        dialog.dismiss();
        mainView.onRightButtonClicked(tag);
        LogUtil.getInstance().i(TAG, "dialogRightButtonPressed: ");
    }

    @Override
    public void onMenuItemClicked(AppMenuItem appMenuItem, View view, int position) {
        mainView.onMenuItemClicked(appMenuItem, view, position);
    }

    @Override
    public void onHeaderItemClicked(int id, AppMenuItem appMenuItem) {
        // Ids other than the three buttons do nothing; appMenuItem is used only for the settings
        // button.
        switch (id) {
            case R.id.btn_search:
                mainView.onSearchPage();
                break;
            case R.id.btn_favourite:
                mainView.onFavoritePage();
                break;
            case R.id.btn_setting:
                mainView.onSettingPage(appMenuItem);
                break;

            default:
        }
    }
}
