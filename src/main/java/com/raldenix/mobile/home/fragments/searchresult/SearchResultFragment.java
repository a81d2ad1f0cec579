/*
 * Shows a search screen: a text box and button send the trimmed keyword to a presenter, which
 * answers through onResponse or onFailure. Results fill a vertical list and a top area that shows
 * the current item's thumbnail, title, publish date and favourite toggle. Play taps start a child
 * PlayerFragment in that top area, or pass the item to the cast helper when a cast session is
 * connected. Player completion, dialog buttons and rotation then switch the visibility of the
 * search bar, list and the host activity's bars. myMediaArrayList, lastPlayedVideoIndex,
 * lastPlayedVideo, mItemsFragment and isVideoPlaying are shared by these paths, and onCreateView
 * must run before any search or playback because it creates the helpers they use.
 */
package com.raldenix.mobile.home.fragments.searchresult;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.raldenix.mobile.R;
import com.raldenix.mobile.analytics.GoogleAnalyticImpl;
import com.raldenix.mobile.data.Models.CustomizationsModel;
import com.raldenix.mobile.data.local.DataBaseHandler;
import com.raldenix.mobile.data.models.AppConfig;
import com.raldenix.mobile.data.models.AppMessages;
import com.raldenix.mobile.data.models.CategoryItems;
import com.raldenix.mobile.data.models.CustomProperties;
import com.raldenix.mobile.data.models.MiCategory;
import com.raldenix.mobile.data.models.MyMedia;
import com.raldenix.mobile.home.activity.MainActivity;
import com.raldenix.mobile.home.adapters.VideoEpisodeAdaptor;
import com.raldenix.mobile.home.fragments.episode.video.detail.ItemDetailFragment;
import com.raldenix.mobile.home.fragments.mvp.BaseFragmentContract;
import com.raldenix.mobile.player.video.PlayerFragment;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.root.app.GlobalAppData;
import com.raldenix.mobile.utility.DialogsUtil;
import com.raldenix.mobile.utility.LogUtil;
import com.raldenix.mobile.utility.UtilityClass;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Acts as the view side of the fragment contract, so the presenter, the list adapter, the player
 * fragment, the detail fragment and the dialog helper all call back into it. The host activity is
 * cast to MainActivity, and this fragment reads and changes that activity's bars, menu button,
 * rotation and ad counter.
 */
public class SearchResultFragment extends Fragment implements BaseFragmentContract.FragmentView {
    private static final String TAG = "AudioCategoryFragment";
    private MiCategory miCategory;
    private PlayerFragment mItemsFragment;
    private Activity activity;
    private ImageView iv_save;
    private TextView tvPageTitle;
    private RelativeLayout rlSearchBar;
    private LinearLayout llHeaderTitleEpisode;
    private EditText etSearchBox;
    private TextView tvVideoTitleEpisode, tvLoadingTextEpisode, tvVideoPubDateEpisode;
    private FrameLayout flListContainerEpisode;
    private RecyclerView rvListEpisode;
    private RelativeLayout rlTopImageContainerEpisode, rlVideoContainerEpisode;
    private ImageView ivPlayIconEpisode, ivTopVideoImageEpisode;
    private BaseFragmentContract.FragmentPresenter presenter;
    private CategoryItems categoryItems;
    private RelativeLayout rlParent;
    private CustomizationsModel customizationsModel;
    private DialogsUtil dialogsUtil;
    private int topVideoViewHeight;
    private UtilityClass utilityClass;
    private MainActivity mainActivity;

    private AppConfig config;
    private GoogleAnalyticImpl googleAnalytic;
    private ArrayList<MyMedia> myMediaArrayList;
    private Toast toast;
    private String searchString;
    private CustomProperties customProperties;
    private AppMessages appMessages;
    /**
     * Static, so the flag is shared by every instance of this class. It is set only in the
     * local-playback branch of startPlayer and cleared in onCreateView, stopPlayerView and
     * onCompleted; onConfigurationChanged reads it to choose the full-screen layout.
     */
    public static boolean isVideoPlaying;
    private DataBaseHandler dataBaseHandler;
    /**
     * Mirrors the save icon for the item at the top. loadDataToTopElements sets it from the
     * database, and the save button flips it before writing to the database.
     */
    private boolean isItemAddedInFavourite;
    private FragmentManager manager;
    /**
     * Index into myMediaArrayList of the item shown at the top. Each new search resets it to 0,
     * startPlayer records the played position here, the right dialog button advances it, and the
     * play icon and left dialog button replay it.
     */
    private int lastPlayedVideoIndex = 0;
    private MyMedia lastPlayedVideo;
    private RelativeLayout rlVideoTitleContainerEpisode;
    /**
     * Cleared in onResume, so the first onScrolled callback after resuming only arms the flag, and
     * the bottom bar is hidden only from the second callback on.
     */
    private boolean isRecyclerScroll;
    private Animation upSlide, downSlide;
    private RelativeLayout rlItemDescriptionLayout;

    public SearchResultFragment() {
    }

    /**
     * customProperties is read here to build the search category and is stored on the field, not
     * in the arguments. The list starts empty, so it is non-null in this instance before the first
     * response arrives.
     */
    public static SearchResultFragment newInstance(CustomizationsModel customizationsModel, CustomProperties customProperties
            , AppMessages appMessages, AppConfig config) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.customProperties = customProperties;
        Bundle bundle = new Bundle();
        bundle.putSerializable("customizationsModel", customizationsModel);
        bundle.putSerializable("appMessages", appMessages);
        bundle.putSerializable("config", config);
        // The search category uses the fixed id "SEARCH_CAT_ID" and takes its ad tag, title and
        // ads-per-video count from customProperties. The models are kept in the arguments, so a
        // fragment recreated by the system gets them back in onCreateView.
        bundle.putSerializable("miCategory", new MiCategory("SEARCH_CAT_ID", customProperties.getSearchVastTag(), "category", customProperties.getSearchResultPageTitle(), AppConst.CATEGORY_CONTEXT_VOD, customProperties.getSearchVideosPerAdvertisement()));
        fragment.setArguments(bundle);
        fragment.myMediaArrayList = new ArrayList<>();
        return fragment;
    }

    /**
     * Stores the host activity for onStop and onClickToDescription, which use this field instead
     * of calling getActivity again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            activity = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The models are read again each time the view is created. This is how a fragment rebuilt
        // from its arguments recovers its category and messages.
        if (getArguments() != null) {
            customizationsModel = (CustomizationsModel) getArguments().getSerializable("customizationsModel");
            appMessages = (AppMessages) getArguments().getSerializable("appMessages");
            config = (AppConfig) getArguments().getSerializable("config");
            miCategory = (MiCategory) getArguments().getSerializable("miCategory");
        }
        // The presenter receives this fragment as its view and appMessages for its texts. The cast
        // to MainActivity requires the fragment to be hosted by that activity.
        if (getActivity() != null) {
            dialogsUtil = new DialogsUtil(getActivity());
            utilityClass = new UtilityClass(getActivity());
            presenter = new SearchResultPresenterImpl(this, appMessages);
            categoryItems = new CategoryItems();
            mainActivity = (MainActivity) getActivity();
        }
        View v = inflater.inflate(R.layout.fragment_search_page, container, false);
        findViewById(v);
        // The database handler stores favourites; the save button and loadDataToTopElements look
        // items up in it by id.
        dataBaseHandler = new DataBaseHandler(getContext());

        // Each colour is applied only when its string is non-empty. A null Boolean for the
        // background flag counts as false. These strings are not passed through isValidColorCode
        // as the search-button colours are, and Color.parseColor throws IllegalArgumentException
        // for a string it cannot parse.
        if (customizationsModel != null) {
            if (customizationsModel.getAppUseBgBool() != null && customizationsModel.getAppUseBgBool()) {
                if (customizationsModel.getAppBgColor() != null && !utilityClass.isNullOrEmpty(customizationsModel.getAppBgColor())) {
                    rlParent.setBackgroundColor(Color.parseColor(customizationsModel.getAppBgColor()));
                }
            }
            if (!utilityClass.isNullOrEmpty(customizationsModel.getAppNavTitleColor())) {
                tvPageTitle.setTextColor(Color.parseColor(customizationsModel.getAppNavTitleColor()));
            }
            if (!utilityClass.isNullOrEmpty(customizationsModel.getAppCellTitleLabelColor())) {
                tvVideoTitleEpisode.setTextColor(Color.parseColor(customizationsModel.getAppCellTitleLabelColor()));
            }
            if (!utilityClass.isNullOrEmpty(customizationsModel.getAppVODMetaColor())) {
                tvVideoPubDateEpisode.setTextColor(Color.parseColor(customizationsModel.getAppVODMetaColor()));
            }
        }
        // Analytics is tagged with the platform name taken from the host activity's static app
        // config.
        googleAnalytic = new GoogleAnalyticImpl(getContext(), mainActivity.myAppStaticData.getAppConfig().getPlatformName());
        // One toast with the empty-keyword message is built here and reused. getSearchData cancels
        // or shows it, and onStop cancels it so it does not outlive the screen.
        toast = Toast.makeText(getActivity(), appMessages.getEmptySearchKeyword(), Toast.LENGTH_SHORT);
        isVideoPlaying = false;
        // A new search screen starts the host's shared ad counter from zero.
        mainActivity.AD_COUNTER = 0;
        // The 16:9 height must be set before settingVideoConfiguration, which copies it into the
        // thumbnail container's layout params.
        topVideoViewHeight = utilityClass.getHeight16_9Ratio();
        tvLoadingTextEpisode.setVisibility(View.INVISIBLE);
        settingVideoConfiguration();
        tvPageTitle.setText(miCategory.getName());
        // The title and header stay hidden, and the top containers are INVISIBLE, so they keep
        // their space until onResponse makes them visible.
        tvPageTitle.setVisibility(View.GONE);
        llHeaderTitleEpisode.setVisibility(View.GONE);
        rlVideoTitleContainerEpisode.setVisibility(View.INVISIBLE);
        rlTopImageContainerEpisode.setVisibility(View.INVISIBLE);
        String mLoadingText = getString(R.string.loading);
        tvLoadingTextEpisode.setText(mLoadingText);
        // Whether the save icon appears at all depends on a global flag; its filled or empty image
        // is chosen later by loadDataToTopElements.
        if (GlobalAppData.getInstance().mIsSavedIcon) {
            iv_save.setVisibility(View.VISIBLE);
        } else
            iv_save.setVisibility(View.GONE);

        // The icon and flag are flipped first, then the database is brought in line. An insert
        // happens only if the id is not stored yet, and a delete only if it is stored, so repeated
        // taps never add a duplicate row. The item acted on is lastPlayedVideo, the one shown at
        // the top.
        iv_save.setOnClickListener(v1 -> {

            if (isItemAddedInFavourite) {
                iv_save.setBackgroundResource(R.drawable.ic_save1);
                isItemAddedInFavourite = false;
            } else {
                iv_save.setBackgroundResource(R.drawable.ic_save_fill1);
                isItemAddedInFavourite = true;
            }

            if (isItemAddedInFavourite && !dataBaseHandler.isItemExist(lastPlayedVideo.getId())) {

                dataBaseHandler.insertDataItem(lastPlayedVideo);
            } else if (!isItemAddedInFavourite && dataBaseHandler.isItemExist(lastPlayedVideo.getId())) {

                dataBaseHandler.deleteDataItem(lastPlayedVideo.getId());
            }


        });

        return v;
    }

    /**
     * Pairs with onResume: the search button tint in the host menu goes back to white when this
     * screen stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (toast != null)
            toast.cancel();
        mainActivity.btnSearch.setColorFilter(ContextCompat.getColor(activity, R.color.white));
    }

    /**
     * Runs on the search button. For example, "  news " trims to "news" (length 4) and is
     * searched; "   " trims to an empty string and only shows the centred toast. When online, the
     * top area and list are hidden, the loading text shows, a screen view is tracked and the
     * presenter is asked for results. When offline, a one-button dialog appears whose OK press
     * ends in onOkButtonClicked.
     */
    private void getSearchData() {
        searchString = etSearchBox.getText().toString().trim();

        if (searchString.length() > 0) {
            if (utilityClass.checkInternetConnection()) {
                toast.cancel();
                rlVideoTitleContainerEpisode.setVisibility(View.INVISIBLE);
                rlTopImageContainerEpisode.setVisibility(View.INVISIBLE);
                tvLoadingTextEpisode.setVisibility(View.VISIBLE);
                String mLoadingText = getString(R.string.loading);
                tvLoadingTextEpisode.setText(mLoadingText);
                flListContainerEpisode.setVisibility(View.GONE);
                // A fresh analytics object is made for each search, replacing the one created in
                // onCreateView.
                googleAnalytic = new GoogleAnalyticImpl(getContext(), mainActivity.myAppStaticData.getAppConfig().getPlatformName());
                googleAnalytic.trackScreenView(utilityClass.navigationName(mainActivity.menuNameForGA, miCategory.getName()));
                presenter.loadEpisodeSearch(searchString, miCategory, false);
                // The index returns to 0 so onResponse puts the first result at the top.
                // stopPlayerView then ends any playback from the previous result set.
                lastPlayedVideoIndex = 0;
                stopPlayerView();
            } else {
                toast.cancel();
                dialogsUtil.showDialogWithOKButton(this, AppConst.MAIN_ACTIVITY_INDEX_SEARCH, appMessages.getInternetConnectionErr());
            }
        } else {
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Binds the views and loads the slide animations used to hide and show the host's bottom bar.
     * It also styles and wires the search button and installs the scroll listener. It runs during
     * onCreateView, after customizationsModel and utilityClass have been set.
     */
    private void findViewById(View v) {
        upSlide = AnimationUtils.loadAnimation(getContext(), R.anim.up_slide);
        downSlide = AnimationUtils.loadAnimation(getContext(), R.anim.down_slide);
        rlParent = v.findViewById(R.id.rl_parent);
        iv_save = v.findViewById(R.id.iv_save);
        tvPageTitle = v.findViewById(R.id.tv_page_title);
        llHeaderTitleEpisode = v.findViewById(R.id.ll_header_title_episode);
        ImageButton ibSearch = v.findViewById(R.id.ib_search);
        etSearchBox = v.findViewById(R.id.et_search_box);
        rlSearchBar = v.findViewById(R.id.rl_search_bar);
        rlVideoTitleContainerEpisode = v.findViewById(R.id.rl_video_title_container_episode);
        tvVideoTitleEpisode = v.findViewById(R.id.tv_video_title_episode);
        tvVideoPubDateEpisode = v.findViewById(R.id.tv_video_pub_date_episode);
        flListContainerEpisode = v.findViewById(R.id.fl_list_container_episode);

        rvListEpisode = v.findViewById(R.id.rv_list_episode);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rvListEpisode.setLayoutManager(llm);
        // With no item animator, replacing the adapter on each response redraws the list without
        // change animations.
        rvListEpisode.setItemAnimator(null);
        tvLoadingTextEpisode = v.findViewById(R.id.tv_loading_text);
        rlVideoContainerEpisode = v.findViewById(R.id.rl_video_container_episode);
        rlTopImageContainerEpisode = v.findViewById(R.id.rl_top_image_container_episode);
        ivTopVideoImageEpisode = v.findViewById(R.id.iv_top_video_image_episode);
        ivPlayIconEpisode = v.findViewById(R.id.iv_play_icon_episode);
        ImageView imageButtonWatchAll = v.findViewById(R.id.image_button_watch_all);

        imageButtonWatchAll.setVisibility(View.GONE);

        rlItemDescriptionLayout = v.findViewById(R.id.rl_item_description_layout);
        rlItemDescriptionLayout.setVisibility(View.GONE);

        // The play icon is handled by this fragment's onClick, which replays lastPlayedVideoIndex.
        ivPlayIconEpisode.setOnClickListener(this);


        if (customizationsModel != null) {
            // The pressed state is added before the empty state set. StateListDrawable uses the
            // first entry that matches, and an empty set matches every state, so the reverse order
            // would never show the pressed colour. If neither colour passes isValidColorCode, the
            // drawable has no entries.
            StateListDrawable bgDrawable = new StateListDrawable();
            if (customizationsModel.getSrchBtnFocusColor() != null && !utilityClass.isNullOrEmpty(customizationsModel.getSrchBtnFocusColor())) {
                if (utilityClass.isValidColorCode(customizationsModel.getSrchBtnFocusColor())) {
                    bgDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor(customizationsModel.getSrchBtnFocusColor())));
                }
            }
            if (customizationsModel.getSrchBtnColor() != null && !utilityClass.isNullOrEmpty(customizationsModel.getSrchBtnColor())) {

                if (utilityClass.isValidColorCode(customizationsModel.getSrchBtnColor())) {
                    bgDrawable.addState(new int[]{}, new ColorDrawable(Color.parseColor(customizationsModel.getSrchBtnColor())));
                }
            }
            ibSearch.setBackgroundDrawable(bgDrawable);

            if (customizationsModel.getSrchKeywordTextColor() != null && !utilityClass.isNullOrEmpty(customizationsModel.getSrchKeywordTextColor())) {
                if (utilityClass.isValidColorCode(customizationsModel.getSrchKeywordTextColor())) {
                    etSearchBox.setTextColor(Color.parseColor(customizationsModel.getSrchKeywordTextColor()));
                }
            }
        }

        ibSearch.setOnClickListener(view -> getSearchData());

        // While the list is scrolling the host's bottom bar slides down and becomes invisible;
        // when scrolling stops it slides up and becomes visible again. Exceptions from touching
        // the host's views are caught and printed, so they do not interrupt scrolling.
        rvListEpisode.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        mainActivity.bottomBarLayout.clearAnimation();
                        mainActivity.bottomBarLayout.startAnimation(upSlide);
                        mainActivity.bottomBarLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                try {

                    // The first callback only arms the flag; later callbacks hide the bar only
                    // while it is shown, so the down-slide is not restarted once the bar is
                    // invisible.
                    if (!isRecyclerScroll) {
                        isRecyclerScroll = true;
                    } else if (mainActivity.bottomBarLayout.isShown() && isRecyclerScroll) {
                        mainActivity.bottomBarLayout.clearAnimation();
                        mainActivity.bottomBarLayout.startAnimation(downSlide);
                        mainActivity.bottomBarLayout.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * Zero margins, full width and a fixed 16:9 height make the thumbnail container match the area
     * the player later fills. The loading text is centred horizontally in the same layout.
     */
    private void settingVideoConfiguration() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlTopImageContainerEpisode.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        params.height = topVideoViewHeight;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rlTopImageContainerEpisode.setLayoutParams(params);

        RelativeLayout.LayoutParams loadingTextParams = (RelativeLayout.LayoutParams) tvLoadingTextEpisode.getLayoutParams();
        tvLoadingTextEpisode.requestLayout();
        loadingTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        tvLoadingTextEpisode.setLayoutParams(loadingTextParams);
    }

    /**
     * A null item is ignored. The save icon and favourite flag come from the database entry for
     * the item's id. The date is formatted from the item's updated date. Glide loads the thumbnail
     * only while an activity is attached.
     */
    private void loadDataToTopElements(MyMedia myMedia) {
        if (myMedia != null) {
            if (dataBaseHandler.isItemExist(myMedia.getId())) {
                iv_save.setBackgroundResource(R.drawable.ic_save_fill1);
                isItemAddedInFavourite = true;
            } else {
                iv_save.setBackgroundResource(R.drawable.ic_save1);
                isItemAddedInFavourite = false;
            }
            tvVideoTitleEpisode.setText(myMedia.getTitle());
            tvVideoPubDateEpisode.setText(utilityClass.getPublishTimeInfo(myMedia.getUpdatedDate()));
            if (getActivity() != null)
                Glide.with(getActivity()).load(myMedia.getImage().getUrl()).into(ivTopVideoImageEpisode);
        }
    }

    /**
     * Receives OK from the one-button offline dialog shown by getSearchData, and only logs it.
     */
    @Override
    public void onOkButtonClicked() {
        LogUtil.getInstance().i(TAG, "onOkButtonClicked: ");
    }

    /**
     * Each response gets a new adapter whose click listener is the presenter. A null or empty list
     * is passed to onFailure with the empty-result message, which also records a zero-count
     * analytics event.
     */
    @Override
    public void onResponse(CategoryItems categoryItems, MiCategory miCategory, boolean isRefresh) {
        LogUtil.getInstance().i(TAG, "onResponse: ");
        this.categoryItems = categoryItems;
        myMediaArrayList = categoryItems.getMyMediaList();
        if (myMediaArrayList != null && myMediaArrayList.size() > 0) {
            rlVideoTitleContainerEpisode.setVisibility(View.VISIBLE);
            rlTopImageContainerEpisode.setVisibility(View.VISIBLE);
            VideoEpisodeAdaptor adaptor = new VideoEpisodeAdaptor(getActivity(), myMediaArrayList, miCategory, customizationsModel);
            adaptor.setClickListener(presenter);
            rvListEpisode.setAdapter(adaptor);
            tvLoadingTextEpisode.setVisibility(View.GONE);
            flListContainerEpisode.setVisibility(View.VISIBLE);
            // The stored index is used only if it is in range. For example, index 3 with 5 results
            // picks item 3, but index 3 with 2 results (2 > 3 is false) falls back to item 0.
            lastPlayedVideo = myMediaArrayList.size() > lastPlayedVideoIndex ? myMediaArrayList.get(lastPlayedVideoIndex) : myMediaArrayList.get(0);
            loadDataToTopElements(lastPlayedVideo);
            // The number of results found is sent with the keyword as a search analytics event.
            googleAnalytic.searchResultAnalytics(AppConst.EVENT_CATEGORY_SEARCH, AppConst.SEARCH_A, searchString, myMediaArrayList.size());

        } else {
            onFailure(appMessages.getEmptySearchResult(), false);
        }
    }

    /**
     * Used both for presenter errors and for empty results. The message replaces the loading text,
     * and the list and top containers become GONE, whereas a new search only makes them INVISIBLE.
     */
    @Override
    public void onFailure(String errorMsg, boolean isRefresh) {
        googleAnalytic.searchResultAnalytics(AppConst.EVENT_CATEGORY_SEARCH, AppConst.SEARCH_A, searchString, 0L);
        tvLoadingTextEpisode.setText(errorMsg);
        tvLoadingTextEpisode.setVisibility(View.VISIBLE);
        flListContainerEpisode.setVisibility(View.GONE);
        rlVideoTitleContainerEpisode.setVisibility(View.GONE);
        rlTopImageContainerEpisode.setVisibility(View.GONE);
        LogUtil.getInstance().i(TAG, "onFailure: ");
    }

    /**
     * Without a connection, playback is not attempted; the one-button dialog is given the
     * presenter as its listener instead of this fragment.
     */
    @Override
    public void onClickToPlay(View v, int pos) {
        LogUtil.getInstance().i(TAG, "onClickToPlay: ");
        if (utilityClass.checkInternetConnection()) {
            startPlayer(pos);
        } else {
            dialogsUtil.showDialogWithOKButton(presenter, AppConst.MAIN_ACTIVITY_INDEX_EPISODE, appMessages.getInternetConnectionErr());
        }
    }

    /**
     * Opens the detail page for item pos in the child container with a slide-in from the right and
     * hides the host's bottom bar. onDetailPageRemoveButtonClicked closes it again. Offline, it
     * shows the same connection dialog as onClickToPlay.
     */
    @Override
    public void onClickToDescription(View v, int pos) {
        if (utilityClass.checkInternetConnection()) {
            rlItemDescriptionLayout.setVisibility(View.VISIBLE);
            ItemDetailFragment itemDetailFragment = ItemDetailFragment.newInstance(myMediaArrayList.get(pos), this, customizationsModel);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right, 0);
            ft.replace(R.id.fl_detail_page_container_episode, itemDetailFragment);
            ft.commit();
            ((MainActivity) activity).bottomBarLayout.setVisibility(View.INVISIBLE);

        } else {
            dialogsUtil.showDialogWithOKButton(presenter, AppConst.MAIN_ACTIVITY_INDEX_EPISODE, appMessages.getInternetConnectionErr());
        }
    }

    /**
     * The watch-all case restarts from the first item. The play-icon case replays whatever
     * lastPlayedVideoIndex holds. Other view ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_button_watch_all:
                lastPlayedVideoIndex = 0;
                lastPlayedVideo = myMediaArrayList.get(0);
                onClickToPlay(v, lastPlayedVideoIndex);
                break;
            case R.id.iv_play_icon_episode:
                onClickToPlay(ivPlayIconEpisode, lastPlayedVideoIndex);
                break;
        }

    }

    /**
     * Re-arms the scroll flag and highlights the search button in the host menu; onStop later
     * resets that button's tint.
     */
    @Override
    public void onResume() {
        super.onResume();
        isRecyclerScroll = false;
        mainActivity.customHighLightSelectedMenuItem(mainActivity.btnSearch, true);
    }

    /**
     * Records the chosen item and its index and picks the next item for the player. For example,
     * with 5 items, pos 3 gives item 4, while pos 4 gives null because 5 > 5 is false. An empty ad
     * URL in the category is replaced by the config's before either branch, so remote and local
     * playback get the same tag.
     */
    private void startPlayer(int pos) {
        final MyMedia myMedia = myMediaArrayList.get(pos);
        lastPlayedVideo = myMedia;
        lastPlayedVideoIndex = pos;
        final MyMedia nextMedia = myMediaArrayList.size() > pos + 1 ? myMediaArrayList.get(pos + 1) : null;
        if (miCategory.getVastURL().isEmpty()) {
            miCategory.setVastURL(config.getVastUrl());
        }
        // With a connected cast session, the item plays remotely with rotation locked off. No
        // PlayerFragment is created, and isVideoPlaying is left unchanged.
        if (MainActivity.mCastSession != null && MainActivity.mCastSession.isConnected()) {
            LogUtil.getInstance().d("CHROME_CAST", "Playing remotely..");
            mainActivity.rotationOff();
            MainActivity.classChromeCast.playOnRemoteVideoPlayer(myMedia, miCategory.getVastURL(), appMessages);
        } else {
            AppConst.CAN_PLAYER_START = true;
            isVideoPlaying = true;
            mainActivity.rotationOn();
            //Playing on player
            mItemsFragment = PlayerFragment.newInstance(this, miCategory, myMedia, nextMedia, config, pos);
            loadDataToTopElements(myMedia);
            try {
                manager = getChildFragmentManager();
                try {
                    // Popping from the first entry inclusively empties the whole child back stack
                    // before the new player replaces the container; the replace itself is not
                    // added to the back stack.
                    if (manager.getBackStackEntryCount() > 0) {
                        FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
                        manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                manager.beginTransaction().replace(R.id.fl_video_fragment_container, mItemsFragment).commit();
                // The video container covers the thumbnail, and the play icon is hidden until
                // onCompleted or stopPlayerView shows it again.
                rlVideoContainerEpisode.setVisibility(View.VISIBLE);
                ivPlayIconEpisode.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The player is released only while an ad or content is playing; otherwise the fragment is
     * just removed. As in onCompleted, the playing flag is cleared, rotation is turned off and the
     * player area is hidden. manager is assigned in startPlayer together with mItemsFragment, so
     * it is set whenever mItemsFragment is.
     */
    public void stopPlayerView() {
        if (mItemsFragment != null) {
            if (mItemsFragment.player != null && (mItemsFragment.player.isAdPlaying() || mItemsFragment.player.isContentPlaying())) {
                mItemsFragment.player.release();
            }
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(mItemsFragment);
            transaction.commit();
            isVideoPlaying = false;
            mainActivity.rotationOff();
            rlVideoContainerEpisode.setVisibility(View.INVISIBLE);
            ivPlayIconEpisode.setVisibility(View.VISIBLE);
            manager.popBackStack();
        }
    }


    /**
     * In landscape during local playback, everything except the player is hidden, including the
     * host's top and bottom bars and the system bars, giving a full-screen video. Landscape
     * without playback and portrait both restore the normal views, but the system bars are shown
     * again only in portrait.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isVideoPlaying) {
                rlVideoTitleContainerEpisode.setVisibility(View.GONE);
                rlSearchBar.setVisibility(View.GONE);
                flListContainerEpisode.setVisibility(View.GONE);
                rlTopImageContainerEpisode.setVisibility(View.GONE);
                llHeaderTitleEpisode.setVisibility(View.GONE);
                mainActivity.bottomBarLayout.setVisibility(View.GONE);
                mainActivity.rlTopBarLayout.setVisibility(View.GONE);
                rlItemDescriptionLayout.setVisibility(View.GONE);
                utilityClass.hideSystemBar(getActivity());
            } else {
                landScapeItemVisibility();
            }
        } else {
            landScapeItemVisibility();
            utilityClass.showSystemBar(getActivity());
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sets each listed view to VISIBLE, whatever its state was before the rotation, including the
     * description layout and the host's bars.
     */
    private void landScapeItemVisibility() {
        rlVideoTitleContainerEpisode.setVisibility(View.VISIBLE);
        flListContainerEpisode.setVisibility(View.VISIBLE);
        rlSearchBar.setVisibility(View.VISIBLE);
        rlTopImageContainerEpisode.setVisibility(View.VISIBLE);
        mainActivity.bottomBarLayout.setVisibility(View.VISIBLE);
        mainActivity.rlTopBarLayout.setVisibility(View.VISIBLE);
        rlItemDescriptionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Always clears the playing flag, removes the player and turns rotation off. Only VIDEO_ERROR
     * leads to the two-button dialog tagged MAIN_ACTIVITY_INDEX_VIDEO, whose message depends on
     * connectivity; any other value returns to the thumbnail with the play icon.
     */
    @Override
    public void onCompleted(int errorType) {
        isVideoPlaying = false;
        if (mItemsFragment != null)
            getChildFragmentManager().beginTransaction().remove(mItemsFragment).commit();
        mainActivity.rotationOff();
        if (errorType == AppConst.VIDEO_ERROR) {
            String mErrorText = utilityClass.checkInternetConnection() ? appMessages.getPlayerErr() : appMessages.getInternetConnectionErr();
            dialogsUtil.showDialogWithTwoButton(this, AppConst.MAIN_ACTIVITY_INDEX_VIDEO, mErrorText);
        } else {
            rlVideoContainerEpisode.setVisibility(View.INVISIBLE);
            ivPlayIconEpisode.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void dialogLeftButtonPressed(Dialog dialog, int tag) {
        // Reached from the two-button dialog that onCompleted shows for VIDEO_ERROR. The left
        // button retries lastPlayedVideoIndex whatever the tag is.
        LogUtil.getInstance().d(TAG, categoryItems + "==dialogLeftButtonPressed() called with: dialog = [" + dialog + "], tag = [" + tag + "]");
        dialog.dismiss();
        startPlayer(lastPlayedVideoIndex);
    }

    @Override
    public void dialogRightButtonPressed(Dialog dialog, int tag) {
        LogUtil.getInstance().d(TAG, "dialogRightButtonPressed() called with: dialog = [" + dialog + "], tag = [" + tag + "]");
        // Moves to the next item only for the play-all tag and only while the index is below the
        // last position. For example, with 3 items, index 1 passes (1 < 2) and plays item 2, while
        // index 2 fails (2 < 2 is false) and falls to the reset branch.
        if (tag == AppConst.MAIN_ACTIVITY_INDEX_VIDEO_PLAY_ALL && (lastPlayedVideoIndex < myMediaArrayList.size() - 1)) {
            dialog.dismiss();
            if (utilityClass.checkInternetConnection()) {
                startPlayer(lastPlayedVideoIndex + 1);
            } else {
                // When offline, the index is still advanced and the VIDEO_ERROR path shows the
                // dialog again, so a later left-button press retries the advanced item.
                lastPlayedVideoIndex = lastPlayedVideoIndex + 1;
                onCompleted(AppConst.VIDEO_ERROR);
            }
        } else {
            // Otherwise the top area returns to the thumbnail with the play icon and the last
            // played item's details.
            rlVideoContainerEpisode.setVisibility(View.INVISIBLE);
            ivPlayIconEpisode.setVisibility(View.VISIBLE);
            loadDataToTopElements(lastPlayedVideo);
        }
    }

    /**
     * Closes the detail page opened by onClickToDescription with a slide-out to the right and
     * shows the host's bottom bar again. Objects.requireNonNull throws a NullPointerException if
     * no fragment is in the detail container.
     */
    @Override
    public void onDetailPageRemoveButtonClicked(MyMedia myMedia, boolean isItemRemoved) {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fl_detail_page_container_episode);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(0, R.anim.slide_out_right);
        ft.remove(Objects.requireNonNull(fragment));
        ft.commit();
        mainActivity.bottomBarLayout.setVisibility(View.VISIBLE);

    }
    /**
     * Acts only during local playback. onCompleted(AppConst.VIDEO_COMPLETE) takes the non-error
     * branch to reset the views, then startPlayer at the same index takes the cast branch if a
     * session is connected.
     */
    public void stopPlayerStartChromeCast() {
        if (isVideoPlaying) {
            ivPlayIconEpisode.setVisibility(View.VISIBLE);
            onCompleted(AppConst.VIDEO_COMPLETE);
            // After onCompleted removes the local player, the top area is refreshed for the same
            // item before startPlayer hands it to the cast branch.
            loadDataToTopElements(lastPlayedVideo);
            startPlayer(lastPlayedVideoIndex);
        }
    }
}
