/*
 * Fetches search results from the remote search service and passes them to the fragment view, and
 * routes dialog presses and item clicks to that view. The request is sent asynchronously, so
 * loadEpisodeSearch returns at once. The result arrives later through one of the Retrofit
 * callbacks, which pass miCategory and isRefreshed to the view unchanged.
 */
package com.raldenix.mobile.home.fragments.searchresult;

import android.app.Dialog;
import android.view.View;

import com.raldenix.mobile.data.models.AppMessages;
import com.raldenix.mobile.data.models.CategoryItems;
import com.raldenix.mobile.data.models.MiCategory;
import com.raldenix.mobile.data.remote.API;
import com.raldenix.mobile.data.remote.SearchService;
import com.raldenix.mobile.home.fragments.mvp.BaseFragmentContract;
import com.raldenix.mobile.root.app.MyApplication;
import com.raldenix.mobile.utility.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultPresenterImpl implements BaseFragmentContract.FragmentPresenter {
    private static final String TAG = "SearchResultPresenterIm";
    private BaseFragmentContract.FragmentView fragmentViewEpisode;
    private AppMessages appMessages;

    SearchResultPresenterImpl(BaseFragmentContract.FragmentView fragmentView,AppMessages messages) {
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
    public void loadEpisodeSearch(String searchString,MiCategory miCategory, boolean isRefreshed) {
        try {
            // The try only covers building and queuing the call; errors during the request come
            // back through onFailure below, not to this catch. The video height from MyApplication
            // is sent along with the search text.
            API.getApi()
                    .create(SearchService.class)
                    .getSearchResultPage(searchString,MyApplication.getVideoHeight())
                    .enqueue(new Callback<CategoryItems>() {
                        @Override
                        public void onResponse(Call<CategoryItems> call, Response<CategoryItems> response) {
                            // The null check keeps this log line from throwing when the response
                            // carries no body.
                            if (response.body()!=null) {
                                LogUtil.getInstance().d("=="+response.body().getMessage());
                            }
                            // Any HTTP status outside 2xx is shown as an empty search result, not
                            // as an error.
                            if (response.isSuccessful()) {
                                fragmentViewEpisode.onResponse(response.body(),miCategory,isRefreshed);
                            } else {
                                fragmentViewEpisode.onFailure(appMessages.getEmptySearchResult(),isRefreshed);
                            }
                        }

                        @Override
                        public void onFailure(Call<CategoryItems> call, Throwable t) {
                            // Reached on a network failure or when the body cannot be converted,
                            // so the view gets the data parse error message.
                            t.printStackTrace();
                            fragmentViewEpisode.onFailure(appMessages.getDataParseErr(),isRefreshed);
                        }
                    });
        } catch (Exception e) {
            fragmentViewEpisode.onFailure(appMessages.getDataParseErr(),isRefreshed);
            e.printStackTrace();
        }
    }


    // Play Or Show Description of selected Episode Item
    @Override
    public void onEpisodeItemClicked(boolean isDescription,View view, int position) {
        if (isDescription) {
            fragmentViewEpisode.onClickToDescription( view,position);
        } else {
            fragmentViewEpisode.onClickToPlay( view,position);
        }
    }
}
