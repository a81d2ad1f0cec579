/*
 * Contract between the episode-list fragments and their presenters. The view receives loaded
 * items, failures and click routing, and the presenter turns user actions and load requests into
 * those view calls. Both sides also receive dialog OK presses.
 */
package com.raldenix.mobile.home.fragments.mvp;

import android.view.View;

import com.raldenix.mobile.data.local.DataBaseHandler;
import com.raldenix.mobile.data.models.CategoryItems;
import com.raldenix.mobile.data.models.MiCategory;
import com.raldenix.mobile.home.fragments.episode.video.detail.ItemDetailFragment;
import com.raldenix.mobile.player.video.PlayerContract;
import com.raldenix.mobile.utility.DialogsUtil;

public interface BaseFragmentContract {

    interface FragmentView extends
            View.OnClickListener,
            DialogsUtil.DialogBtnPressResponse,
            PlayerContract.OnContentVideoCompletionListener,
            ItemDetailFragment.OnItemDetailInteractionListener {


        void onFailure(String message,boolean isRefresh);

        void onClickToPlay(View view, int position);

        /**
         * The default does nothing, so views without a description screen need not implement it.
         */
        default void onClickToDescription(View view, int position){}

        void onOkButtonClicked();

        void onResponse(CategoryItems categoryItems, MiCategory miCategory, boolean isRefresh);
    }

    interface FragmentPresenter extends
            DialogsUtil.DialogBtnPressResponse {

        void onEpisodeItemClicked(boolean showDesc,View view, int position);
        /**
         * The load variants default to no-ops, so each presenter overrides only the source it
         * uses; calling one that is not overridden does nothing.
         */
        default void loadEpisode(String categoryId, MiCategory miCategory, boolean isRefreshed, String displayLimit){}
        default void loadEpisode(DataBaseHandler dataBaseHandler,MiCategory miCategory){}
        default void loadEpisodeSearch(String searchString,MiCategory miCategory, boolean isRefreshed){}
    }
}
