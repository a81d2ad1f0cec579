package com.raldenix.mobile.home.fragments.category;

import com.raldenix.mobile.data.models.MiCategory;
import com.raldenix.mobile.data.models.NotificationDataModel;
import com.raldenix.mobile.utility.DialogsUtil;

/**
 * Contract between the category fragment, its presenter and the activity that opens a category.
 */
public interface FragmentContract {

    interface FragmentView {
        void onOkButtonClicked();

        void onCategoryItemClicked(MiCategory miCategory, int itemPosition, boolean isWatchAll);
    }

    /**
     * Also receives dialog button presses, so the presenter can answer the view's dialogs.
     */
    interface FragmentPresenter extends DialogsUtil.DialogBtnPressResponse {
        /**
         * isWatchAll is true when the watch-all button was tapped, false for a tile.
         */
        void onCategoryItemClicked(MiCategory miCategory, int itemPosition, boolean isWatchAll);
    }

    /**
     * Implemented by the activity that opens the chosen category.
     */
    interface OnCategoryItemClicked {
        void onCategoryItemClicked(MiCategory category, int itemPosition, boolean isWatchAll, boolean isBackStack, NotificationDataModel notificationDataModel);
    }
}
