/*
 * Pairs the main screen's presenter and view. The presenter loads app data and handles header,
 * bottom-menu and dialog-button clicks. The view receives the profile or an error, with the
 * isAppRefresh flag passed back unchanged.
 */
package com.raldenix.mobile.home.activity;

import android.view.View;

import com.raldenix.mobile.data.models.AppMenuItem;
import com.raldenix.mobile.data.models.AppProfile;
import com.raldenix.mobile.home.adapters.BottomMenuAdapter;
import com.raldenix.mobile.home.fragments.category.FragmentContract;
import com.raldenix.mobile.utility.DialogsUtil;

public interface MainContract {
    interface MainPresenter extends BottomMenuAdapter.BottomMenuClickListener, DialogsUtil.DialogBtnPressResponse {
        void getAppData(String appId, boolean isAppRefresh);
        void onHeaderItemClicked(int id, AppMenuItem appMenuItem);
    }

    interface MainView extends FragmentContract.OnCategoryItemClicked {
        void onResponse(AppProfile appProfile, boolean isAppRefresh);
        void onFailure(String error, boolean isAppRefresh);
        void onMenuItemClicked(AppMenuItem appMenuItem, View view, int position);

        void onLeftButtonClicked(int tag);

        void onRightButtonClicked(int tag);

        /**
         * Empty defaults let a view ignore the header buttons it does not support.
         */
        default void onSearchPage(){}
        default void onFavoritePage(){}
        default void onSettingPage(AppMenuItem appMenuItem){}
    }
}
