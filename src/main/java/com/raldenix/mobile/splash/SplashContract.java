package com.raldenix.mobile.splash;

import com.raldenix.mobile.data.models.AppProfile;
import com.raldenix.mobile.utility.DialogsUtil;

/**
 * Contract between the splash screen and its presenter.
 */
public interface SplashContract {

    /**
     * The splash view also takes the button presses of the dialogs it shows.
     */
    interface SplashView extends DialogsUtil.DialogBtnPressResponse {
        /**
         * appProfile may be null.
         */
        void onResponse(AppProfile appProfile);

        void onFailure(String message);
    }

    interface SplashPresenter {
        void getAppData(String profileId);
    }
}
