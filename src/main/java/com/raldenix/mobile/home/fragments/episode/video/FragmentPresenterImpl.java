package com.raldenix.mobile.home.fragments.episode.video;

import android.app.Dialog;
import android.view.View;

import com.raldenix.mobile.data.models.AppMessages;
import com.raldenix.mobile.data.models.CategoryItems;
import com.raldenix.mobile.data.models.MiCategory;
import com.raldenix.mobile.data.remote.API;
import com.raldenix.mobile.data.remote.ClientIpInfo;
import com.raldenix.mobile.data.remote.EpisodeService;
import com.raldenix.mobile.home.fragments.mvp.BaseFragmentContract;
import com.raldenix.mobile.root.app.MyApplication;
import com.raldenix.mobile.utility.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Episode Fragment Presenter - used too call API and manage screen click actions.
 *
 * @see ClientIpInfo
 */
public class FragmentPresenterImpl implements BaseFragmentContract.FragmentPresenter {

    private static final String TAG = "PlFragmentPresenterImpl";

    private BaseFragmentContract.FragmentView fragmentViewEpisode;
    private AppMessages appMessages;
    private ClientIpInfo clientIpInfo;

    /**
     * Initialised and assigned view
     *
     * @param fragmentViewEpisode fragment view interface
     * @param appMessages         messages to display to user
     * @param clientIpInfo        information about location of the user
     */
    FragmentPresenterImpl(BaseFragmentContract.FragmentView fragmentViewEpisode, AppMessages appMessages, ClientIpInfo clientIpInfo) {
        this.fragmentViewEpisode = fragmentViewEpisode;
        this.appMessages = appMessages;
        this.clientIpInfo = clientIpInfo;
    }

    /**
     * On ok button clicked, perform operation and dismiss the dialog.
     * @param dialog view of popup-alert.
     * @param tag value logged with the button press
     */
    @Override
    public void dialogOKButtonPressed(Dialog dialog, int tag) {
        // The dialog is dismissed before the view is notified, so the view's handler runs with the
        // popup already closed.
        dialog.dismiss();
        fragmentViewEpisode.onOkButtonClicked();
        LogUtil.getInstance().i(TAG, tag + "=dialogOKButtonPressed: ");
    }

    /**
     * @param categoryId        {@link EpisodeService#getEpisodePage} first argument
     * @param miCategory        sub category item details, preset in filter.
     * @param isPageRefresh     whether the page is being refreshed.
     * @param displayLimit      limit passed to the episode service.
     */
    @Override
    public void loadEpisode(String categoryId, final MiCategory miCategory, final boolean isPageRefresh, String displayLimit) {
        try {
            // Anything thrown while building or enqueuing the request is caught below and reported
            // like a failed response.
            EpisodeService episodesService = API.getApi().create(EpisodeService.class);
            // The metro code and the app's video height go with every request, next to the
            // caller's categoryId and displayLimit.
            Call<CategoryItems> episodePage = episodesService.getEpisodePage(categoryId, clientIpInfo.getMetroCode(), MyApplication.getVideoHeight(), displayLimit);
            episodePage.enqueue(new Callback<CategoryItems>() {
                @Override
                public void onResponse(Call<CategoryItems> call, Response<CategoryItems> response) {
                    // Retrofit leaves the body null on a non-2xx status, so this check only guards
                    // the debug log.
                    if (response.body() != null) {
                        LogUtil.getInstance().d("==" + response.body().getMessage());
                    }


                    // A 2xx reply goes to the view even when its body is null, so the view must
                    // handle a null CategoryItems.
                    if (response.isSuccessful()) {
                        fragmentViewEpisode.onResponse(response.body(), miCategory, isPageRefresh);
                    } else {
                        // An HTTP error status is shown as an empty list, not as a parse error.
                        fragmentViewEpisode.onFailure(appMessages.getEmptyVodList(), isPageRefresh);
                    }
                }

                @Override
                public void onFailure(Call<CategoryItems> call, Throwable t) {
                    t.printStackTrace();
                    // Network and conversion failures both end here and share the data parse error
                    // message.
                    fragmentViewEpisode.onFailure(appMessages.getDataParseErr(), isPageRefresh);
                }
            });
        } catch (Exception e) {
            // isPageRefresh is passed back unchanged on every path so the view can reset the right
            // loading state.
            fragmentViewEpisode.onFailure(appMessages.getDataParseErr(), isPageRefresh);
            e.printStackTrace();
        }
    }

    /**
     * Episode List item clicked, then open the description or play the episode
     *
     * @param callForDetails     method checker or item is for detail model or not.
     * @param view         current view
     * @param adapterPosition item adapter position
     */
    @Override
    public void onEpisodeItemClicked(boolean callForDetails, View view, int adapterPosition) {
        if (callForDetails) {
            fragmentViewEpisode.onClickToDescription(view, adapterPosition);
        } else {
            fragmentViewEpisode.onClickToPlay(view, adapterPosition);
        }
    }
}
