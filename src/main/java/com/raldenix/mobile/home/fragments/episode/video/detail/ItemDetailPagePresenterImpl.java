/*
 * Turns button clicks on the episode detail screen into calls back to its view, choosing the
 * handler from the clicked view's id.
 */
package com.raldenix.mobile.home.fragments.episode.video.detail;

import com.raldenix.mobile.R;

public class ItemDetailPagePresenterImpl implements ItemDetailFragmentContract.ItemDetailFragmentPresenter {

    private ItemDetailFragmentContract.ItemDetailFragmentView fragmentView;

    ItemDetailPagePresenterImpl(ItemDetailFragmentContract.ItemDetailFragmentView fragmentView) {
        this.fragmentView = fragmentView;
    }

    /**
     * Episode detail button clicked, pass the action to the view
     *
     * @param callType clicked view id
     */
    @Override
    public void onItemClicked(int callType) {
        // The id is the clicked button's own id, so the favorite and remove buttons reach their
        // handlers and any other id does nothing.
        switch (callType) {
            case R.id.img_button_fav:
                fragmentView.onFavoriteButtonClicked();
                break;
            case R.id.img_button_remove:
                fragmentView.onRemoveButtonClicked();
                break;
        }
    }
}
