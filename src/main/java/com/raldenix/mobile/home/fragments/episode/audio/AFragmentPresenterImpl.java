package com.raldenix.mobile.home.fragments.episode.audio;

import android.app.Dialog;
import android.view.View;

import com.raldenix.mobile.data.models.AppMessages;
import com.raldenix.mobile.data.models.CategoryItems;
import com.raldenix.mobile.data.models.MiCategory;
import com.raldenix.mobile.data.models.MyMedia;
import com.raldenix.mobile.data.remote.API;
import com.raldenix.mobile.data.remote.ClientIpInfo;
import com.raldenix.mobile.data.remote.EpisodeService;
import com.raldenix.mobile.root.app.MyApplication;
import com.raldenix.mobile.utility.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This presenter loads the episodes and passes the results on to the fragment view
 */
public class AFragmentPresenterImpl implements AEpisodeFragmentContract.FragmentPresenter {

    private static final String TAG = "PlFragmentPresenterImpl";

    /**
     * This var is a view.
     */
    private AEpisodeFragmentContract.EpisodeFragmentView fragmentViewEpisode;

    /**
     * It contains a bunch of messages
     */
    private AppMessages appMessages;

    /**
     * This var carries the ip info of the user,
     * used to determine the metro code
     */
    private ClientIpInfo clientIpInfo;

    AFragmentPresenterImpl(AEpisodeFragmentContract.EpisodeFragmentView fragmentViews, AppMessages appMessages, ClientIpInfo clientIpInfo) {
        this.fragmentViewEpisode = fragmentViews;
        this.appMessages = appMessages;
        this.clientIpInfo = clientIpInfo;
    }

    @Override
    public void dialogOKButtonPressed(Dialog dialog, int dialogTag) {
        // The dialog is dismissed before the view is notified.
        dialog.dismiss();
        fragmentViewEpisode.onOkButtonClicked();
        LogUtil.getInstance().i(TAG, dialogTag + "=dialogOKButtonPressed: ");
    }

    /**
     * This method hits the network
     */
    @Override
    public void loadEpisode(String categoryId, MiCategory category, boolean isToRefresh, String displayLimit) {
        try {

            EpisodeService api = API.getApi()
                    .create(EpisodeService.class);

            // The request carries the metro code from the client IP info, the app's video height
            // and the caller's display limit.
            api.getEpisodePage(categoryId, clientIpInfo.getMetroCode(), MyApplication.getVideoHeight(), displayLimit)
                    .enqueue(new Callback<CategoryItems>() {
                        @Override
                        public void onResponse(Call<CategoryItems> call, Response<CategoryItems> response) {

                            // The body is null for error responses, so it is logged only when
                            // present.
                            if (response.body() != null)
                                LogUtil.getInstance().d("==" + response.body().getMessage());

                            // A non-2xx reply shows the empty-list message. A successful reply may
                            // still carry a null body, such as a 204, and the view gets it
                            // unchecked.
                            if (response.isSuccessful()) {
                                fragmentViewEpisode.onResponse(response.body(), category, isToRefresh);
                            } else {
                                fragmentViewEpisode.onFailure(appMessages.getEmptyPodList(), isToRefresh);
                            }
                        }

                        @Override
                        public void onFailure(Call<CategoryItems> call, Throwable throwable) {
                            throwable.printStackTrace();
                            // Network and conversion failures show the data-parse message.
                            fragmentViewEpisode.onFailure(appMessages.getDataParseErr(), isToRefresh);
                        }
                    });


        } catch (Exception e) {
            // This catch only covers building the service and request, for example a null
            // clientIpInfo. Callbacks run later, outside this try.
            fragmentViewEpisode.onFailure(appMessages.getDataParseErr(), isToRefresh);
            e.printStackTrace();
        }
    }

    @Override
    public void loadLastItemPlayedInfo(MyMedia myMedia) {
        // myMedia must be non-null. Only its summary reaches the view.
        fragmentViewEpisode.loadLastItemPlayedInfo(myMedia.getSummary());
    }

    @Override
    public void onEpisodeItemClicked(View view, int pos) {
        fragmentViewEpisode.onClickToPlay(view, pos);
    }
}
