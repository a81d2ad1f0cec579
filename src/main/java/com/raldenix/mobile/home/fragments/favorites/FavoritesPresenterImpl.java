/*
 * Loads the favourite video list from the local database and hands it to the fragment view as a
 * CategoryItems result. It also routes dialog presses and item clicks back to that view. The
 * presenter keeps no data of its own, and each call goes straight to the view given at
 * construction.
 */
package com.raldenix.mobile.home.fragments.favorites;

import android.app.Dialog;
import android.view.View;

import com.raldenix.mobile.data.local.DataBaseHandler;
import com.raldenix.mobile.data.models.AppMessages;
import com.raldenix.mobile.data.models.CategoryItems;
import com.raldenix.mobile.data.models.MiCategory;
import com.raldenix.mobile.home.fragments.mvp.BaseFragmentContract;
import com.raldenix.mobile.utility.LogUtil;

public class FavoritesPresenterImpl implements BaseFragmentContract.FragmentPresenter {
    private static final String TAG = "SearchResultPresenterIm";
    private BaseFragmentContract.FragmentView fragmentViewEpisode;
    private AppMessages appMessages;

    FavoritesPresenterImpl(BaseFragmentContract.FragmentView fragmentView,AppMessages messages) {
        this.fragmentViewEpisode = fragmentView;
        this.appMessages=messages;
    }

    @Override
    public void dialogOKButtonPressed(Dialog dialog, int id) {
        // Dismissing the Dialog
        dialog.dismiss();
        // Notify View of Dialog Dismiss
        fragmentViewEpisode.onOkButtonClicked();
        LogUtil.getInstance().i(TAG, id + "=dialogOKButtonPressed: ");
    }
    @Override
    public void loadEpisode(DataBaseHandler dataBaseHandler,MiCategory category) {
        try {
            CategoryItems items=new CategoryItems();
            items.setMyMediaList(dataBaseHandler.getFavVideoList());
            fragmentViewEpisode.onResponse(items,category,false);
        } catch (Exception e) {
            fragmentViewEpisode.onFailure(appMessages.getEmptyFavoriteList(),false);
            e.printStackTrace();
        }
    }



    // Play Or Show Description of selected Episode Item
    @Override
    public void onEpisodeItemClicked(boolean isDescription,View view, int position) {
        // true opens the description and false starts playback, both for the same position.
        if (isDescription) {
            fragmentViewEpisode.onClickToDescription( view,position);
        } else {
            fragmentViewEpisode.onClickToPlay( view,position);
        }
    }
}
