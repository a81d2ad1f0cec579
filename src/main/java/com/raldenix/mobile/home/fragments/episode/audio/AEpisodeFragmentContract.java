/*
 * Declares both sides of the audio episode screen. The presenter requests an episode page and
 * reports the result to the view through onResponse or onFailure, passing category and isToRefresh
 * back unchanged.
 */
package com.raldenix.mobile.home.fragments.episode.audio;

import android.view.View;

import com.raldenix.mobile.data.models.CategoryItems;
import com.raldenix.mobile.data.models.MiCategory;
import com.raldenix.mobile.data.models.MyMedia;
import com.raldenix.mobile.player.audio.AudioPlayerContract;
import com.raldenix.mobile.utility.DialogsUtil;

/**
 * This Contract "contracts" between the View and the Presenter
 * so that we know which methods are used and whats are responsible for.
 */
public interface AEpisodeFragmentContract {

    interface FragmentPresenter extends DialogsUtil.DialogBtnPressResponse {

        /**
         * In AFragmentPresenterImpl the request runs asynchronously, and displayLimit is sent with
         * it as given.
         */
        void loadEpisode(String categoryId, MiCategory category, boolean isToRefresh, String displayLimit);

        void onEpisodeItemClicked(View view, int pos);

        void loadLastItemPlayedInfo(MyMedia myMedia);
    }

    interface EpisodeFragmentView extends View.OnClickListener, DialogsUtil.DialogBtnPressResponse,AudioPlayerContract.OnAudioCompletionListener {

        void onClickToPlay(View view, int pos);

        /**
         * Receives only the summary of the last played media.
         */
        void loadLastItemPlayedInfo(String mMediaSummary);

        void onResponse(CategoryItems mCategoryItems, MiCategory category, boolean isToRefresh);

        /**
         * appMessage is ready to show: the empty-list text on an unsuccessful HTTP response, the
         * parse-error text on network or setup failure.
         */
        void onFailure(String appMessage, boolean isToRefresh);

        void onOkButtonClicked();
    }
}
