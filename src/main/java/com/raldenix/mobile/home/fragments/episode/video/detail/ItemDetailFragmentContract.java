package com.raldenix.mobile.home.fragments.episode.video.detail;

/**
 * Contract between the episode detail fragment and its presenter.
 */
public interface ItemDetailFragmentContract {

    interface ItemDetailFragmentView {
        void onFavoriteButtonClicked();

        void onRemoveButtonClicked();
    }

    interface ItemDetailFragmentPresenter {
        /**
         * callType is the id of the clicked view.
         */
        void onItemClicked(int callType);
    }
}
