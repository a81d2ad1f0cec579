/*
 * Relays the settings page's done-button click to its view, and gives that view empty default
 * handlers for dialog button presses, which an implementing view may override.
 */
package com.raldenix.mobile.home.fragments.settings;

import android.app.Dialog;

import com.raldenix.mobile.utility.DialogsUtil;

class SettingPresenter {

    private SettingView settingView;

    SettingPresenter(SettingView settingView) {
        this.settingView = settingView;
    }

    void onDoneButtonClicked() {
        settingView.buttonClicked();
    }

    interface SettingView extends DialogsUtil.DialogBtnPressResponse {

        void buttonClicked();

        default void dialogLeftButtonPressed(Dialog dialog, int tag) {

        }

        default void dialogRightButtonPressed(Dialog dialog, int tag) {

        }
    }

}
