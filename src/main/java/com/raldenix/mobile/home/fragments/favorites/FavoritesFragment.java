/*
 * Shows the favorite media kept in the local database as a list, with a top preview area for one
 * current item and an inline player above it. onCreateView reads its models from the arguments,
 * styles the views and asks a FavoritesPresenterImpl to load items from the DataBaseHandler;
 * onResponse then fills the list, or onFailure shows a message. The current item is held in
 * lastPlayedVideo and lastPlayedVideoIndex, which startPlayer, the save toggle, the dialog
 * callbacks and the detail page removal callback all read or update. Playback runs in a child
 * PlayerFragment, or on the remote player while a cast session is connected, and the layout is
 * rearranged when the orientation changes.
 */
package com.raldenix.mobile.home.fragments.favorites;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.raldenix.mobile.data.models.CategoryItems;
import com.raldenix.mobile.data.models.MiCategory;
import com.raldenix.mobile.data.models.MyAppStaticData;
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
 * Implements the fragment view contract, so the player fragment, the detail fragment and the
 * two-button error dialog can call back into it with this as their listener.
 */
public class FavoritesFragment extends Fragment implements BaseFragmentContract.FragmentView {
    private static final String TAG = "FavoritesFragment";
    /**
     * Static, so all instances share it. Only the local branch of startPlayer sets it true;
     * onCreateView and onCompleted set it false. It decides the landscape layout and whether
     * stopPlayerStartChromeCast does anything.
     */
    public static boolean isVideoPlaying = false;
    private AppConfig config;
    private MiCategory miCategory;
    private TextView tvPageTitle, tvVideoTitleEpisode, tvVideoPubDateEpisode, tvLoadingTextEpisode;
    private ImageView ivTopVideoImageEpisode, iv_save, ivPlayIconEpisode;
    private RecyclerView rvListEpisode;
    private FrameLayout flListContainerEpisode;
    private PlayerFragment mItemsFragment;
    private DialogsUtil dialogsUtil;
    private UtilityClass utilityClass;
    private RelativeLayout rlVideoContainerEpisode, rlTopImageContainerEpisode;
    private BaseFragmentContract.FragmentPresenter presenter;
    private MainActivity mainActivity;
    /**
     * Filled from getHeight16_9Ratio in onCreateView, just before settingVideoConfiguration
     * applies it to the top image container.
     */
    private int topVideoViewHeight;
    /**
     * Item shown in the top area, with its position in myMediaArrayList below; the index starts at
     * 0 and is kept in range by onResponse and by the removal callback.
     */
    private MyMedia lastPlayedVideo;
    private int lastPlayedVideoIndex = 0;
    /**
     * Starts empty in newInstance and is replaced by onResponse; onDetailPageRemoveButtonClicked
     * removes items from it before notifying the adaptor.
     */
    private ArrayList<MyMedia> myMediaArrayList;
    private LinearLayout llHeaderTitleEpisode;
    private RelativeLayout rlParent;
    private RelativeLayout rlItemDescriptionLayout;
    private DataBaseHandler dataBaseHandler;
    /**
     * Mirrors the save icon: loadDataToTopElements sets it from the database, and the save click
     * flips it before syncing the database.
     */
    private boolean isItemAddedInFavourite;
    private Animation upSlide, downSlide;
    /**
     * Reset to false in onResume. The first onScrolled call after that only sets it, so the bottom
     * bar is not hidden by that first callback, only by later ones.
     */
    private boolean isRecyclerScroll;
    private RelativeLayout rlVideoTitleContainerEpisode;
    private CustomizationsModel customizationsModel;
    private MyAppStaticData myAppStaticData;
    public FavoritesFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the three models in the arguments bundle; the media list starts empty until
     * onResponse replaces it.
     */
    public static FavoritesFragment newInstance(MyAppStaticData myAppStaticData, AppConfig config, CustomizationsModel customizationsModel) {
        FavoritesFragment fragment = new FavoritesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("config", config);
        bundle.putSerializable("myAppStaticData", myAppStaticData);
        bundle.putSerializable("customizationsModel", customizationsModel);
        // The favorites list is shown as a fixed category, whose name is used as the page title
        // and the analytics screen name. The models are kept in the arguments, so a fragment
        // recreated by the system gets them back in onCreateView.
        bundle.putSerializable("miCategory", new MiCategory("FAVORITES_ID", "", "category",
                AppConst.MENU_FAVORITES, AppConst.CATEGORY_CONTEXT_VOD, ""));
        fragment.setArguments(bundle);
        fragment.myMediaArrayList = new ArrayList<>();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads back the four keys that newInstance stored in the bundle.
        if (getArguments() != null) {
            config = (AppConfig) getArguments().getSerializable("config");
            myAppStaticData = (MyAppStaticData) getArguments().getSerializable("myAppStaticData");
            customizationsModel = (CustomizationsModel) getArguments().getSerializable("customizationsModel");
            miCategory = (MiCategory) getArguments().getSerializable("miCategory");
        }
        // The helpers and the database handler need the activity as context; the presenter also
        // gets the app messages from myAppStaticData.
        if (getActivity() != null) {
            dialogsUtil = new DialogsUtil(getActivity());
            utilityClass = new UtilityClass(getActivity());
            presenter = new FavoritesPresenterImpl(this,myAppStaticData.getAppMessages());
            mainActivity = (MainActivity) getActivity();
            dataBaseHandler = new DataBaseHandler(getContext());
        }
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_episode, container, false);
        // Must run before the styling below, since the colors are applied to the views it binds.
        findViewById(view);
        if (customizationsModel !=null)
        {
            // The background color applies only when the flag is true and a color string is set.
            // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for text it cannot parse.
            if (customizationsModel.getAppUseBgBool() != null && customizationsModel.getAppUseBgBool() && customizationsModel.getAppBgColor() != null && !utilityClass.isNullOrEmpty(customizationsModel.getAppBgColor())) {
                rlParent.setBackgroundColor(Color.parseColor(customizationsModel.getAppBgColor()));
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
        if (customizationsModel != null) {
            if (customizationsModel.getAppUseBgBool() != null && customizationsModel.getAppUseBgBool() && customizationsModel.getAppBgColor() != null && !utilityClass.isNullOrEmpty(customizationsModel.getAppBgColor())) {
                rlParent.setBackgroundColor(Color.parseColor(customizationsModel.getAppBgColor()));
            }
            if (!utilityClass.isNullOrEmpty(customizationsModel.getAppNavTitleColor())) {
                tvPageTitle.setTextColor(Color.parseColor(customizationsModel.getAppNavTitleColor()));
            }
        }

        // The screen view name joins the activity's menu name with the category name, which
        // newInstance sets to the favorites menu constant.
        GoogleAnalyticImpl googleAnalytic = new GoogleAnalyticImpl(getContext(), myAppStaticData.getAppConfig().getPlatformName());
        googleAnalytic.trackScreenView(utilityClass.navigationName((mainActivity.menuNameForGA), this.miCategory.getName()));
        // Each new view starts with no local playback, and the activity's AD_COUNTER goes back to
        // 0.
        isVideoPlaying = false;
        mainActivity.AD_COUNTER = 0;
        // The height has to be set before settingVideoConfiguration, which copies it into the
        // layout params.
        topVideoViewHeight = utilityClass.getHeight16_9Ratio();
        tvLoadingTextEpisode.setVisibility(View.VISIBLE);
        settingVideoConfiguration();

        // newInstance always puts a category in the arguments, so the else branch runs only when
        // that key is missing. INVISIBLE keeps the title and image space laid out while they stay
        // hidden until onResponse shows them.
        if (miCategory != null) {
            tvPageTitle.setText(miCategory.getName());
            rlVideoTitleContainerEpisode.setVisibility(View.INVISIBLE);
            rlTopImageContainerEpisode.setVisibility(View.INVISIBLE);
            tvLoadingTextEpisode.setText(getString(R.string.loading));
            presenter.loadEpisode(dataBaseHandler,miCategory);
        } else {
            onFailure(myAppStaticData.getAppMessages().getEmptyCatSetListMob(),false);
        }

        // A global flag decides whether the save icon is offered at all.
        if (GlobalAppData.getInstance().mIsSavedIcon) {
            iv_save.setVisibility(View.VISIBLE);
        } else {
            iv_save.setVisibility(View.GONE);
        }

        // The icon and the flag flip first, then the database is synced: insert only when the item
        // is not stored yet, and delete only when it is, so repeated taps never add a second row.
        // The handler relies on lastPlayedVideo, which onResponse sets when the list has items.
        iv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            }
        });

        return view;
    }

    /**
     * Binds the views, loads the two bottom bar animations, hides the watch-all button and the
     * description layout, and wires the play icon and the list scroll listener.
     */
    private void findViewById(View rootView) {
        upSlide = AnimationUtils.loadAnimation(getContext(), R.anim.up_slide);
        downSlide = AnimationUtils.loadAnimation(getContext(), R.anim.down_slide);
        iv_save = rootView.findViewById(R.id.iv_save);
        rlParent = rootView.findViewById(R.id.rl_parent);
        tvPageTitle = rootView.findViewById(R.id.tv_page_title);
        llHeaderTitleEpisode = rootView.findViewById(R.id.ll_header_title_episode);
        rlVideoTitleContainerEpisode = rootView.findViewById(R.id.rl_video_title_container_episode);
        tvVideoTitleEpisode = rootView.findViewById(R.id.tv_video_title_episode);
        tvVideoPubDateEpisode = rootView.findViewById(R.id.tv_video_pub_date_episode);
        flListContainerEpisode = rootView.findViewById(R.id.fl_list_container_episode);
        rvListEpisode = rootView.findViewById(R.id.rv_list_episode);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvListEpisode.setLayoutManager(layoutManager);
        // With no item animator, notifyDataSetChanged after a removal redraws the list without
        // change animations.
        rvListEpisode.setItemAnimator(null);
        tvLoadingTextEpisode = rootView.findViewById(R.id.tv_loading_text);
        rlVideoContainerEpisode = rootView.findViewById(R.id.rl_video_container_episode);
        rlTopImageContainerEpisode = rootView.findViewById(R.id.rl_top_image_container_episode);
        ivTopVideoImageEpisode = rootView.findViewById(R.id.iv_top_video_image_episode);
        ivPlayIconEpisode = rootView.findViewById(R.id.iv_play_icon_episode);
        rootView.findViewById(R.id.image_button_watch_all).setVisibility(View.GONE);
        rlItemDescriptionLayout = rootView.findViewById(R.id.rl_item_description_layout);
        rlItemDescriptionLayout.setVisibility(View.GONE);
        // A play icon click reaches onClick below, which replays the item at lastPlayedVideoIndex.
        ivPlayIconEpisode.setOnClickListener(this);
        // When scrolling stops, the activity's bottom bar slides up and becomes visible; on scroll
        // callbacks after the first, a visible bar slides down and turns invisible. Any exception
        // is caught and printed, so a scroll event never crashes the fragment.
        rvListEpisode.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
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
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    if (!isRecyclerScroll) {
                        isRecyclerScroll = true;
                    } else {
                        // Checking isShown means the down slide starts only once per hide, not
                        // again on every scroll event while the bar is already invisible.
                        if (mainActivity.bottomBarLayout.isShown()) {
                            if (isRecyclerScroll) {
                                mainActivity.bottomBarLayout.clearAnimation();
                                mainActivity.bottomBarLayout.startAnimation(downSlide);
                                mainActivity.bottomBarLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    /**
     * Gives the top image container the computed height, full width and no margins, and centers
     * the loading text horizontally.
     */
    private void settingVideoConfiguration() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlTopImageContainerEpisode.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        params.height = topVideoViewHeight;
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        rlTopImageContainerEpisode.setLayoutParams(params);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvLoadingTextEpisode.getLayoutParams();
        tvLoadingTextEpisode.requestLayout();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        tvLoadingTextEpisode.setLayoutParams(layoutParams);
    }


    //set the data to top elements.
    private void loadDataToTopElements(MyMedia media) {
        // A null item changes nothing. Otherwise the save icon and flag follow the database, the
        // title and publish info are filled, and Glide loads the image only while the fragment has
        // an activity.
        if (media != null) {
            if (dataBaseHandler.isItemExist(media.getId())) {
                iv_save.setBackgroundResource(R.drawable.ic_save_fill1);
                isItemAddedInFavourite = true;
            } else {
                iv_save.setBackgroundResource(R.drawable.ic_save1);
                isItemAddedInFavourite = false;
            }
            tvVideoTitleEpisode.setText(media.getTitle());
            tvVideoPubDateEpisode.setText(utilityClass.getPublishTimeInfo(media.getUpdatedDate()));
            if (getActivity() != null) {
                Glide.with(getActivity()).load(media.getImage().getUrl()).into(ivTopVideoImageEpisode);
            }
        }
    }


    /**
     * Only logs; no state changes here.
     */
    @Override
    public void onOkButtonClicked() {
        LogUtil.getInstance().i(TAG, "onOkButtonClicked: ");
    }

    /**
     * Each resume re-arms the first-scroll skip and highlights the favourite button in the
     * activity menu.
     */
    @Override
    public void onResume() {
        super.onResume();
        isRecyclerScroll = false;
        mainActivity.customHighLightSelectedMenuItem(mainActivity.btnFavourite, true);
    }

    /**
     * A non-empty list shows the title and image containers, gets a new adaptor whose clicks go to
     * the presenter, and hides the loading text. The previous index is kept when still in range,
     * otherwise it resets to 0: an index of 3 with a 2-item list gives index 0. A null or empty
     * list shows the empty favorites message through onFailure.
     */
    @Override
    public void onResponse(CategoryItems categoryItems, MiCategory cat, boolean isRefreshed) {
        LogUtil.getInstance().i(TAG, "onResponse: ");

        ArrayList<MyMedia> myMediaList = categoryItems.getMyMediaList();
        myMediaArrayList = myMediaList;
        if (myMediaArrayList != null && myMediaArrayList.size() > 0) {
            rlVideoTitleContainerEpisode.setVisibility(View.VISIBLE);
            rlTopImageContainerEpisode.setVisibility(View.VISIBLE);
            VideoEpisodeAdaptor adaptor = new VideoEpisodeAdaptor(getActivity(), myMediaArrayList,cat,customizationsModel);
            adaptor.setClickListener(presenter);
            rvListEpisode.setAdapter(adaptor);
            tvLoadingTextEpisode.setVisibility(View.GONE);
            if (myMediaArrayList.size() > lastPlayedVideoIndex) {
                lastPlayedVideo = myMediaArrayList.get(lastPlayedVideoIndex);
            } else {
                lastPlayedVideoIndex = 0;
                lastPlayedVideo = myMediaArrayList.get(0);
            }
            loadDataToTopElements(lastPlayedVideo);
        } else {
            onFailure(myAppStaticData.getAppMessages().getEmptyFavoriteList(),isRefreshed);
        }
    }


    /**
     * Shows the message in the loading text and hides the list, the title container and the image
     * container.
     */
    @Override
    public void onFailure(String error_message, boolean isRefreshed) {
        tvLoadingTextEpisode.setText(error_message);
        tvLoadingTextEpisode.setVisibility(View.VISIBLE);
        flListContainerEpisode.setVisibility(View.GONE);
        rlVideoTitleContainerEpisode.setVisibility(View.GONE);
        rlTopImageContainerEpisode.setVisibility(View.GONE);
        LogUtil.getInstance().i(TAG, "onFailure: ");
    }

    /**
     * Plays the item at the given position only while a connection is available.
     */
    @Override
    public void onClickToPlay(View view, int position) {
        LogUtil.getInstance().i(TAG, "onClickToPlay: ");
        if (utilityClass.checkInternetConnection()) {
            startPlayer(position);
        } else {
            // Offline, a dialog tagged MAIN_ACTIVITY_INDEX_EPISODE, with the presenter as listener,
            // is shown instead of playing.
            dialogsUtil.showDialogWithOKButton(presenter, AppConst.MAIN_ACTIVITY_INDEX_EPISODE, myAppStaticData.getAppMessages().getInternetConnectionErr());
        }
    }

    /**
     * Shows the description layout and slides an ItemDetailFragment for that position into the
     * detail container, hiding the bottom bar. The detail page passes this fragment as its
     * listener, and onDetailPageRemoveButtonClicked later removes it again.
     */
    @Override
    public void onClickToDescription(View view, int position) {
        if (utilityClass.checkInternetConnection()) {
            rlItemDescriptionLayout.setVisibility(View.VISIBLE);
            ItemDetailFragment itemDetailFragment = ItemDetailFragment.newInstance(myMediaArrayList.get(position), this,customizationsModel);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, 0);
            transaction.replace(R.id.fl_detail_page_container_episode, itemDetailFragment);
            transaction.commit();
            mainActivity.bottomBarLayout.setVisibility(View.INVISIBLE);
        } else {
            dialogsUtil.showDialogWithOKButton(presenter, AppConst.MAIN_ACTIVITY_INDEX_EPISODE, myAppStaticData.getAppMessages().getInternetConnectionErr());
        }
    }

    /**
     * Watch-all restarts from the first item; the play icon replays the current index.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_button_watch_all:
                lastPlayedVideoIndex = 0;
                lastPlayedVideo = myMediaArrayList.get(0);
                onClickToPlay(view, lastPlayedVideoIndex);
                break;
            case R.id.iv_play_icon_episode:
                onClickToPlay(ivPlayIconEpisode, lastPlayedVideoIndex);
                break;
        }
    }

    /**
     * Records the chosen item as current, then passes the following item to the player, or null at
     * the end: with 3 items and index 2, size 3 is not greater than 3, so there is no next item.
     */
    private void startPlayer(int videoIndex) {
        MyMedia myMedia = myMediaArrayList.get(videoIndex);
        lastPlayedVideo = myMedia;
        lastPlayedVideoIndex = videoIndex;

        MyMedia nextMyMedia = null;
        if (myMediaArrayList.size() > videoIndex + 1) {
            nextMyMedia = myMediaArrayList.get(videoIndex + 1);
        }

        // An empty VAST URL on the category falls back to the config's and is stored on the
        // category, so later calls find it already set.
        if (miCategory.getVastURL().isEmpty()) {
            miCategory.setVastURL(config.getVastUrl());
        }
        // With a connected cast session the item plays remotely with rotation off; isVideoPlaying
        // stays false, so the landscape layout is not switched to full screen.
        if (MainActivity.mCastSession != null && MainActivity.mCastSession.isConnected()) {
            LogUtil.getInstance().d("CHROME_CAST", "Playing remotely..");
            mainActivity.rotationOff();
            MainActivity.classChromeCast.playOnRemoteVideoPlayer(myMedia, this.miCategory.getVastURL(),myAppStaticData.getAppMessages());
        } else {
            // Local branch: sets the global start flag and the playing flag, and allows rotation
            // for full-screen viewing.
            AppConst.CAN_PLAYER_START = true;
            isVideoPlaying = true;
            mainActivity.rotationOn();

            // The player gets this fragment as its callback, plus the category, current and next
            // items, config and index.
            mItemsFragment = PlayerFragment.newInstance(this, miCategory, myMedia, nextMyMedia, config,videoIndex);
            loadDataToTopElements(myMedia);
            try {
                FragmentManager childFragmentManager = getChildFragmentManager();
                try {
                    // Pops every child back stack entry, including the first, before the new
                    // player replaces the old one; a failure here is caught so the replace still
                    // runs.
                    if (childFragmentManager.getBackStackEntryCount() > 0) {
                        childFragmentManager.popBackStack(childFragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the transaction throws, the catch below skips the visibility changes, so the
                // video container stays as it was.
                childFragmentManager.beginTransaction().replace(R.id.fl_video_fragment_container, mItemsFragment).commit();
                rlVideoContainerEpisode.setVisibility(View.VISIBLE);
                ivPlayIconEpisode.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Landscape while playing locally hides everything but the player, including the activity bars
     * and the system bar, giving a full-screen video. Landscape without playback, and every
     * portrait change, shows all parts again; portrait also brings back the system bar.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isVideoPlaying) {
                rlVideoTitleContainerEpisode.setVisibility(View.GONE);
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
     * Shows every part that the full-screen branch hides, including the description layout,
     * whatever its state was before.
     */
    private void landScapeItemVisibility() {
        rlVideoTitleContainerEpisode.setVisibility(View.VISIBLE);
        flListContainerEpisode.setVisibility(View.VISIBLE);
        rlTopImageContainerEpisode.setVisibility(View.VISIBLE);
        llHeaderTitleEpisode.setVisibility(View.VISIBLE);
        mainActivity.bottomBarLayout.setVisibility(View.VISIBLE);
        mainActivity.rlTopBarLayout.setVisibility(View.VISIBLE);
        rlItemDescriptionLayout.setVisibility(View.VISIBLE);
    }

    //Callback method after video stream error or after complete.
    @Override
    public void onCompleted(int errorCode) {
        // Removes the player fragment if one was created, then clears the playing flag and turns
        // rotation off.
        if (mItemsFragment != null) {
            getChildFragmentManager().beginTransaction().remove(mItemsFragment).commit();
        }
        isVideoPlaying = false;
        mainActivity.rotationOff();
        // Only VIDEO_ERROR opens the retry dialog, tagged MAIN_ACTIVITY_INDEX_VIDEO, with its
        // message chosen by connectivity. Any other code just hides the player area and shows the
        // play icon again.
        if (errorCode == AppConst.VIDEO_ERROR) {
            String errorMsg;
            if (utilityClass.checkInternetConnection()) {
                errorMsg = myAppStaticData.getAppMessages().getPlayerErr();
            } else {
                errorMsg = myAppStaticData.getAppMessages().getInternetConnectionErr();
            }
            // The dialog uses this fragment as listener: the left button retries the current
            // index, and since the tag is not the play-all one, the right button only hides the
            // player area and refreshes the top item.
            dialogsUtil.showDialogWithTwoButton(this, AppConst.MAIN_ACTIVITY_INDEX_VIDEO, errorMsg);
        } else {
            rlVideoContainerEpisode.setVisibility(View.INVISIBLE);
            ivPlayIconEpisode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismisses the dialog and restarts playback at lastPlayedVideoIndex, whatever the tag.
     */
    @Override
    public void dialogLeftButtonPressed(Dialog dialog, int tagID) {
        LogUtil.getInstance().d(TAG, "==dialogLeftButtonPressed() called with: dialog = [" + dialog + "], tag = [" + tagID + "]");
        dialog.dismiss();
        startPlayer(lastPlayedVideoIndex);
    }

    @Override
    public void dialogRightButtonPressed(Dialog dialogView, int tagID) {
        LogUtil.getInstance().d(TAG, "dialogRightButtonPressed() called with: dialog = [" + dialogView + "], tag = [" + tagID + "]");
        // Advances only on dialog tag MAIN_ACTIVITY_INDEX_VIDEO_PLAY_ALL and only while a next item
        // exists. For example, with 5 items, index 3 moves to 4, but index 4 falls through to the
        // else branch.
        if (tagID == AppConst.MAIN_ACTIVITY_INDEX_VIDEO_PLAY_ALL && lastPlayedVideoIndex < myMediaArrayList.size() - 1) {
            dialogView.dismiss();
            if (utilityClass.checkInternetConnection()) {
                startPlayer(lastPlayedVideoIndex + 1);
            } else {
                // Offline, the index is advanced before onCompleted shows the retry dialog, so a
                // left press then tries the next item instead of the one that just played.
                lastPlayedVideoIndex = lastPlayedVideoIndex + 1;
                onCompleted(AppConst.VIDEO_ERROR);
            }
        } else {
            // The player area is hidden, the play icon returns and the top area shows
            // lastPlayedVideo again.
            rlVideoContainerEpisode.setVisibility(View.INVISIBLE);
            ivPlayIconEpisode.setVisibility(View.VISIBLE);
            loadDataToTopElements(lastPlayedVideo);
        }
    }


    /**
     * Called by the detail page. When an item was removed and the list has an adaptor, it leaves
     * myMediaArrayList; if it was the top item, the same index now points at the next one:
     * removing index 1 of 4 items shows the item that was at index 2. Removing index 3 of 4 leaves
     * size 3, not greater than 3, so the top goes back to index 0; an empty list shows the empty
     * message.
     */
    @Override
    public void onDetailPageRemoveButtonClicked(MyMedia media, boolean isItemRemoved) {
        if (rvListEpisode.getAdapter() != null && isItemRemoved) {
            myMediaArrayList.remove(media);
            if (media.getId().equalsIgnoreCase(lastPlayedVideo.getId())) {
                if (myMediaArrayList.size() > lastPlayedVideoIndex) {
                    lastPlayedVideo = myMediaArrayList.get(lastPlayedVideoIndex);
                    loadDataToTopElements(lastPlayedVideo);
                } else if (myMediaArrayList.size() > 0) {
                    lastPlayedVideoIndex = 0;
                    lastPlayedVideo = myMediaArrayList.get(0);
                    loadDataToTopElements(lastPlayedVideo);
                } else {
                    onFailure(myAppStaticData.getAppMessages().getEmptyFavoriteList(),false);
                }

                // VIDEO_COMPLETE is not VIDEO_ERROR, so onCompleted only removes the player and
                // brings back the play icon, with no retry dialog.
                if (isVideoPlaying) {
                    onCompleted(AppConst.VIDEO_COMPLETE);
                }
            } else {
                // Another item was removed: the index follows the item on top to its new place.
                lastPlayedVideoIndex = myMediaArrayList.indexOf(lastPlayedVideo);
            }
            rvListEpisode.getAdapter().notifyDataSetChanged();
        }
        // The detail page is closed with a slide-out whether or not an item was removed;
        // Objects.requireNonNull throws a NullPointerException if the container holds no fragment.
        Fragment itemDetailsFragment = getChildFragmentManager().findFragmentById(R.id.fl_detail_page_container_episode);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, R.anim.slide_out_right);
        transaction.remove(Objects.requireNonNull(itemDetailsFragment));
        transaction.commit();
        mainActivity.bottomBarLayout.setVisibility(View.VISIBLE);
    }

    public void stopPlayerStartChromeCast() {
        //Stop video after if it is playing and start chrome-cast playing
        if (isVideoPlaying) {
            // Stops local playback with VIDEO_COMPLETE, so no retry dialog appears, then restarts
            // the same index. startPlayer takes the remote branch whenever the cast session is
            // connected.
            ivPlayIconEpisode.setVisibility(View.VISIBLE);
            onCompleted(AppConst.VIDEO_COMPLETE);
            // The top area is refreshed here because the remote branch of startPlayer does not
            // call loadDataToTopElements.
            loadDataToTopElements(lastPlayedVideo);
            startPlayer(lastPlayedVideoIndex);
        }
    }


}
