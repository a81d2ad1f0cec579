/*
 * Shows one category's episode list and plays its items. The arguments bundle supplies the
 * category, styling, messages and config; a presenter loads the items, and onResponse fills a
 * RecyclerView adapter and a header with the current item. startPlayer either hands the item to
 * the cast session or places a PlayerFragment or DAIPlayerFragment in a child container, and the
 * player reports back through onCompleted, which advances in watch-all mode or offers retry or
 * next on error. The static isVideoPlaying flag, lastPlayedVideoIndex, lastPlayedVideo, isWatchAll
 * and AppConst.RETRY_AND_NEXT_COUNTER are shared by these paths. onCreateView must run before any
 * callback, because it builds the presenter, helpers and views.
 */
package com.raldenix.mobile.home.fragments.episode.video;

import android.app.Activity;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.raldenix.mobile.R;
import com.raldenix.mobile.data.Models.CustomizationsModel;
import com.raldenix.mobile.data.local.DataBaseHandler;
import com.raldenix.mobile.data.models.AppConfig;
import com.raldenix.mobile.data.models.CategoryItems;
import com.raldenix.mobile.data.models.MiCategory;
import com.raldenix.mobile.data.models.MyAppStaticData;
import com.raldenix.mobile.data.models.MyMedia;
import com.raldenix.mobile.data.models.NotificationDataModel;
import com.raldenix.mobile.data.remote.ClientIpInfo;
import com.raldenix.mobile.home.activity.MainActivity;
import com.raldenix.mobile.home.adapters.VideoEpisodeAdaptor;
import com.raldenix.mobile.home.fragments.episode.video.detail.ItemDetailFragment;
import com.raldenix.mobile.home.fragments.mvp.BaseFragmentContract;
import com.raldenix.mobile.player.video.PlayerFragment;
import com.raldenix.mobile.player.video.dai.DAIPlayerFragment;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.root.app.GlobalAppData;
import com.raldenix.mobile.utility.DialogsUtil;
import com.raldenix.mobile.utility.LogUtil;
import com.raldenix.mobile.utility.UtilityClass;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Objects;

public class VideoEpisodeFragment extends Fragment implements BaseFragmentContract.FragmentView {

    private static final String TAG = "VideoEpisodeFragment";
    /**
     * Static, so it is shared by every instance. startPlayer sets it only on the local player
     * path; onCreateView, onCompleted and onDestroy clear it. While it is true, onResponse ignores
     * new lists and onConfigurationChanged goes full screen in landscape.
     */
    public static boolean isVideoPlaying = false;
    //will get this data from bundle
    private MiCategory miCategory;
    private AppConfig config;
    private CustomizationsModel customizationsModel;
    private MyAppStaticData myAppStaticData;
    private NotificationDataModel notificationDataModel;
    private ArrayList<MyMedia> myMediaArrayList;

    private ImageView iv_save;
    private RelativeLayout rlVideoContainerEpisode;
    private RelativeLayout rlVideoTitleContainerEpisode;
    private TextView tvVideoTitleEpisode;
    private TextView tvVideoPubDateEpisode;
    private TextView tvLoadingTextEpisode;
    private TextView tvPageTitle;
    private RelativeLayout rlParent;
    private Animation upSlide;
    private Animation downSlide;
    private ImageView ivTopVideoImageEpisode;
    private RecyclerView rvListEpisode;
    private VideoEpisodeAdaptor videoEpisodeAdaptor;
    private UtilityClass utilityClass;
    private BaseFragmentContract.FragmentPresenter presenter;
    /**
     * The player child fragment placed by startPlayer's local path; onCompleted removes it from
     * the child fragment manager.
     */
    private Fragment mItemsFragment;
    private DialogsUtil dialogsUtil;
    private CategoryItems categoryItems;
    /**
     * Pixel height for the header image container, from getHeight16_9Ratio. It is only read by
     * settingVideoConfiguration, so it must be set first.
     */
    private int topVideoViewHeight;
    /**
     * Index into myMediaArrayList of the item in the header or player. onResponse pulls it back to
     * 0 when a shorter list arrives, startPlayer stores the index it plays, and the watch-all and
     * next-item paths step it by one.
     */
    private int lastPlayedVideoIndex = 0;
    /**
     * The item whose title and image are in the header; the save icon's click listener inserts or
     * deletes this item in the database.
     */
    private MyMedia lastPlayedVideo;
    private ImageButton imageButtonWatchAll;
    private ImageView ivPlayIconEpisode;
    private RelativeLayout rlTopImageContainerEpisode;
    public boolean isWatchAll;
    private DataBaseHandler dataBaseHandler;
    /**
     * Mirrors the save icon. loadDataToTopElements sets it from the database, and the icon's click
     * listener flips it.
     */
    private boolean isItemAddedInFavourite = false;
    private String displayLimit = "";
    /**
     * Cleared on each resume. The first onScrolled callback after that only sets it, so the bottom
     * bar is hidden from the second callback onwards.
     */
    private boolean isRecyclerScroll;
    private MainActivity mainActivity;
    private Activity activity;
    /**
     * When true, live stream playback adds the item title as a query parameter to the VAST URL in
     * startPlayer.
     */
    private boolean isTitleAddedToVast;
    private FrameLayout flListContainerEpisode;
    private LinearLayout llHeaderTitleEpisode;
    private RelativeLayout rlItemDescriptionLayout;

    public VideoEpisodeFragment() {
    }

    /**
     * Packs every argument into the bundle under keys that onCreateView reads back, so a renamed
     * key here must be renamed there too. The models go in as Serializable values.
     */
    public static VideoEpisodeFragment newInstance(MiCategory miCategory, CustomizationsModel customizationsModel,
                                                   boolean isWatchAll, MyAppStaticData myAppStaticData,
                                                   AppConfig config, boolean isTitleAddedToVast,
                                                   NotificationDataModel notificationDataModel) {
        VideoEpisodeFragment videoListFragment = new VideoEpisodeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("miCategory", miCategory);
        bundle.putSerializable("customizationsModel", customizationsModel);
        bundle.putSerializable("myAppStaticData", myAppStaticData);
        bundle.putSerializable("config", config);
        bundle.putSerializable("notificationDataModel", notificationDataModel);
        bundle.putBoolean("isWatchAll", isWatchAll);
        bundle.putBoolean("isTitleAddedToVast", isTitleAddedToVast);
        videoListFragment.setArguments(bundle);
        return videoListFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // Cached for onClickToDescription, which reaches the activity's bottom bar through
            // this field.
            activity = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The helpers and the MainActivity cast are only made while attached. Later code uses them
        // without checks, so the fragment must be hosted by MainActivity.
        if (getActivity() != null) {
            dialogsUtil = new DialogsUtil(getActivity());
            utilityClass = new UtilityClass(getActivity());
            categoryItems = new CategoryItems();
            mainActivity = (MainActivity) getActivity();
        }

        if (getArguments() != null) {
            miCategory = (MiCategory) getArguments().getSerializable("miCategory");
            customizationsModel = (CustomizationsModel) getArguments().getSerializable("customizationsModel");
            myAppStaticData = (MyAppStaticData) getArguments().getSerializable("myAppStaticData");
            config = (AppConfig) getArguments().getSerializable("config");
            notificationDataModel = (NotificationDataModel) getArguments().getSerializable("notificationDataModel");
            // The field's current value is the default, which is false for a new instance when the
            // key is absent.
            isWatchAll = getArguments().getBoolean("isWatchAll", isWatchAll);
            isTitleAddedToVast = getArguments().getBoolean("isTitleAddedToVast", isTitleAddedToVast);
        }

        myMediaArrayList = new ArrayList<>();
        View view = inflater.inflate(R.layout.fragment_episode, container, false);
        findViewById(view);
        dataBaseHandler = new DataBaseHandler(getContext());
        // Colours go through Color.parseColor, which throws IllegalArgumentException for a string
        // it cannot parse. Each style is applied only when its value is present.
        if (customizationsModel != null) {
            if (customizationsModel.getAppUseBgBool() != null && customizationsModel.getAppUseBgBool() &&
                    customizationsModel.getAppBgColor() != null &&
                    !utilityClass.isNullOrEmpty(customizationsModel.getAppBgColor())) {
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
        // Reset because the flag is static: a new instance starts with no player, even if another
        // instance left it set.
        isVideoPlaying = false;
        mainActivity.AD_COUNTER = 0;
        ClientIpInfo clientIpInfo = new DataBaseHandler(getContext()).getLocationServiceInfo();
        // Needs myAppStaticData from the arguments; the presenter delivers its results to
        // onResponse and onFailure below.
        presenter = new FragmentPresenterImpl(this, myAppStaticData.getAppMessages(), clientIpInfo);
        // Computed before settingVideoConfiguration, which copies this height into the header
        // container's layout params.
        topVideoViewHeight = utilityClass.getHeight16_9Ratio();
        tvLoadingTextEpisode.setVisibility(View.VISIBLE);
        settingVideoConfiguration();

        if (miCategory != null && miCategory.getId() != null) {
            tvPageTitle.setText(miCategory.getName());
            // The header stays invisible until onResponse's first-load path has an item to show in
            // it.
            rlVideoTitleContainerEpisode.setVisibility(View.INVISIBLE);
            rlTopImageContainerEpisode.setVisibility(View.INVISIBLE);

            // Live stream categories never offer watch-all; the idle-state code below keeps it
            // hidden for them as well.
            if (miCategory.getContext() != null && miCategory.getContext().equalsIgnoreCase(AppConst.CATEGORY_CONTEXT_LS)) {
                imageButtonWatchAll.setVisibility(View.INVISIBLE);
            }

            tvLoadingTextEpisode.setText(getString(R.string.loading));
            displayLimit = utilityClass.getUpdatedDisplayLimit(miCategory, config);
            // A first load with isRefresh false; refreshEpisodeCategory makes the same call with
            // true.
            presenter.loadEpisode(miCategory.getId(), miCategory, false, displayLimit);
        } else {
            //send error msg
            onFailure(myAppStaticData.getAppMessages().getEmptyCatSetListMob(), false);
        }

        if (GlobalAppData.getInstance().mIsSavedIcon) {
            iv_save.setVisibility(View.VISIBLE);
        } else {
            iv_save.setVisibility(View.GONE);
        }
        // Toggles the icon and flag, then brings the database in line. It inserts only when the
        // item is not stored yet and deletes only when it is, so repeated taps never add a
        // duplicate row.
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
     * Binds the views, loads the bar animations and sets up the vertical list. The play icon and
     * watch-all button are routed to onClick below.
     */
    private void findViewById(View view) {
        rlParent = view.findViewById(R.id.rl_parent);
        upSlide = AnimationUtils.loadAnimation(getContext(), R.anim.up_slide);
        downSlide = AnimationUtils.loadAnimation(getContext(), R.anim.down_slide);
        iv_save = view.findViewById(R.id.iv_save);
        tvPageTitle = view.findViewById(R.id.tv_page_title);
        //For item landScape visibility
        llHeaderTitleEpisode = view.findViewById(R.id.ll_header_title_episode);
        rlVideoTitleContainerEpisode = view.findViewById(R.id.rl_video_title_container_episode);
        tvVideoTitleEpisode = view.findViewById(R.id.tv_video_title_episode);
        tvVideoPubDateEpisode = view.findViewById(R.id.tv_video_pub_date_episode);
        flListContainerEpisode = view.findViewById(R.id.fl_list_container_episode);
        rvListEpisode = view.findViewById(R.id.rv_list_episode);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        rvListEpisode.setLayoutManager(layoutManager);
        //This will prevent blinking of image and text view on item change
        rvListEpisode.setItemAnimator(null);
        tvLoadingTextEpisode = view.findViewById(R.id.tv_loading_text);
        rlVideoContainerEpisode = view.findViewById(R.id.rl_video_container_episode);
        rlTopImageContainerEpisode = view.findViewById(R.id.rl_top_image_container_episode);
        ivTopVideoImageEpisode = view.findViewById(R.id.iv_top_video_image_episode);
        ivPlayIconEpisode = view.findViewById(R.id.iv_play_icon_episode);
        imageButtonWatchAll = view.findViewById(R.id.image_button_watch_all);
        rlItemDescriptionLayout = view.findViewById(R.id.rl_item_description_layout);
        rlItemDescriptionLayout.setVisibility(View.GONE);

        ivPlayIconEpisode.setOnClickListener(this);
        imageButtonWatchAll.setOnClickListener(this);

        // Hides MainActivity's bottom bar with a slide-down while the list scrolls and brings it
        // back with a slide-up once scrolling stops. Exceptions from the activity's views are
        // caught and printed, so a missing bar never breaks scrolling.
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
                    if (!isRecyclerScroll) {
                        isRecyclerScroll = true;
                    } else {
                        // Testing isShown makes the slide-down run once per scroll rather than on
                        // every onScrolled callback.
                        if (mainActivity.bottomBarLayout.isShown() && isRecyclerScroll) {
                            mainActivity.bottomBarLayout.clearAnimation();
                            mainActivity.bottomBarLayout.startAnimation(downSlide);
                            mainActivity.bottomBarLayout.setVisibility(View.INVISIBLE);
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
     * Sizes the header image container to full width at the 16:9 height with no margins, and
     * centres the loading text horizontally.
     */
    private void settingVideoConfiguration() {
        RelativeLayout.LayoutParams layoutParamsImageContainerEpisode = (RelativeLayout.LayoutParams) rlTopImageContainerEpisode.getLayoutParams();
        layoutParamsImageContainerEpisode.setMargins(0, 0, 0, 0);
        layoutParamsImageContainerEpisode.height = topVideoViewHeight;
        layoutParamsImageContainerEpisode.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rlTopImageContainerEpisode.setLayoutParams(layoutParamsImageContainerEpisode);

        RelativeLayout.LayoutParams layoutParamsLoadingTextEpisode = (RelativeLayout.LayoutParams) tvLoadingTextEpisode.getLayoutParams();
        tvLoadingTextEpisode.requestLayout();
        layoutParamsLoadingTextEpisode.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        tvLoadingTextEpisode.setLayoutParams(layoutParamsLoadingTextEpisode);
    }

    /**
     * Fills the header from one item: title, save state from the database, publish time, and the
     * image through Glide. A null item changes nothing. Any exception is caught, so a failure
     * after the title still leaves the title that was set.
     */
    private void loadDataToTopElements(MyMedia myMedia) {
        if (myMedia != null) {
            try {
                tvVideoTitleEpisode.setText(myMedia.getTitle());

                if (dataBaseHandler.isItemExist(myMedia.getId())) {
                    iv_save.setBackgroundResource(R.drawable.ic_save_fill1);
                    isItemAddedInFavourite = true;
                } else {
                    iv_save.setBackgroundResource(R.drawable.ic_save1);
                    isItemAddedInFavourite = false;
                }

                // Live stream items hide the date. Nothing in this method makes it visible again,
                // so it stays hidden for the fragment's lifetime.
                if (miCategory.getContext() != null && miCategory.getContext().equalsIgnoreCase(AppConst.CATEGORY_CONTEXT_LS)) {
                    tvVideoPubDateEpisode.setVisibility(View.GONE);
                } else {
                    tvVideoPubDateEpisode.setText(utilityClass.getPublishTimeInfo(myMedia.getUpdatedDate()));
                }
                Glide.with(tvVideoTitleEpisode.getContext()).load(myMedia.getImage().getUrl())
                        .into(ivTopVideoImageEpisode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onOkButtonClicked() {
        LogUtil.getInstance().i(TAG, "onOkButtonClicked: " + categoryItems);

    }

    @Override
    public void onResume() {
        super.onResume();
        isRecyclerScroll = false;
    }

    @Override
    public void onResponse(CategoryItems categoryItems, MiCategory miCategory, boolean isRefresh) {
        LogUtil.getInstance().i(TAG, isRefresh + "==isRefresh=onResponse: =isVideoPlaying== " + isVideoPlaying);
        this.categoryItems = categoryItems;
        // Skipping the update during playback keeps the list and index that the player and
        // onCompleted rely on from changing under them.
        if (!isVideoPlaying) {
            // A refresh that brings no items keeps the list that is shown.
            if (!isRefresh || categoryItems.getMyMediaList() != null && categoryItems.getMyMediaList().size() > 0) {
                myMediaArrayList = categoryItems.getMyMediaList();
            }
            // The refresh path reuses the adapter and keeps the current index when it is still in
            // range. For example, index 7 with a new list of 5 falls back to item 0.
            if (isRefresh && videoEpisodeAdaptor != null && myMediaArrayList != null) {
                try {
                    videoEpisodeAdaptor.updateList(myMediaArrayList, miCategory);
                    if (myMediaArrayList.size() > lastPlayedVideoIndex) {
                        lastPlayedVideo = myMediaArrayList.get(lastPlayedVideoIndex);
                    } else {
                        lastPlayedVideoIndex = 0;
                        lastPlayedVideo = myMediaArrayList.get(0);
                    }
                    loadDataToTopElements(lastPlayedVideo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (myMediaArrayList != null && myMediaArrayList.size() > 0) {
                rlVideoTitleContainerEpisode.setVisibility(View.VISIBLE);
                rlTopImageContainerEpisode.setVisibility(View.VISIBLE);
                videoEpisodeAdaptor = new VideoEpisodeAdaptor(getActivity(),
                        myMediaArrayList, miCategory, customizationsModel);
                videoEpisodeAdaptor.setClickListener(presenter);
                rvListEpisode.setAdapter(videoEpisodeAdaptor);
                tvLoadingTextEpisode.setVisibility(View.GONE);

                // A notification's media id picks the start item. The loop has no break, so with
                // duplicate ids the last match wins; for example, a match at position 3 sets index
                // 3 and triggers autoplay. The ids are then cleared so later responses do not jump
                // again.
                boolean isItemFound = false;
                if (notificationDataModel != null && notificationDataModel.getMediaId() != null) {
                    for (int i = 0; i < myMediaArrayList.size(); i++) {
                        if (notificationDataModel.getMediaId().equals(myMediaArrayList.get(i).getId())) {
                            lastPlayedVideoIndex = i;
                            isItemFound = true;
                        }
                    }
                    notificationDataModel.setCatID(null);
                    notificationDataModel.setMediaType(null);
                    notificationDataModel.setMediaId(null);
                }
                if (myMediaArrayList.size() > lastPlayedVideoIndex) {
                    lastPlayedVideo = myMediaArrayList.get(lastPlayedVideoIndex);
                } else {
                    lastPlayedVideo = myMediaArrayList.get(0);
                }
                loadDataToTopElements(lastPlayedVideo);
                // Autoplay when opened in watch-all mode or from a notification. For live streams
                // watch-all is dropped first, so onCompleted will not advance to the next item.
                if (isWatchAll || isItemFound) {
                    if(miCategory.getContext() != null && miCategory.getContext().equalsIgnoreCase(AppConst.CATEGORY_CONTEXT_LS)){
                        isWatchAll = false;
                    }
                    startPlayer(lastPlayedVideoIndex);
                }
            } else {
                // An empty or null list ends in the error layout with the empty-list message.
                onFailure(myAppStaticData.getAppMessages().getEmptyVodList(), isRefresh);
            }
        }
    }

    @Override
    public void onFailure(String errorMsg, boolean isRefresh) {
        tvLoadingTextEpisode.setText(errorMsg);
        tvLoadingTextEpisode.setVisibility(View.VISIBLE);
        rlVideoTitleContainerEpisode.setVisibility(View.GONE);
        flListContainerEpisode.setVisibility(View.GONE);
        rlTopImageContainerEpisode.setVisibility(View.GONE);
        LogUtil.getInstance().i(TAG, "onFailure: ");
    }


    @Override
    public void onClickToPlay(View view, int position) {
        LogUtil.getInstance().i(TAG, "onClickToPlay: " + isWatchAll);
        if (utilityClass.checkInternetConnection()) {
            isWatchAll = false;
            startPlayer(position);
        } else {
            dialogsUtil.showDialogWithOKButton(presenter, AppConst.MAIN_ACTIVITY_INDEX_EPISODE, myAppStaticData.getAppMessages().getInternetConnectionErr());
        }
    }

    @Override
    public void onClickToDescription(View view, int position) {
        if (utilityClass.checkInternetConnection()) {
            rlItemDescriptionLayout.setVisibility(View.VISIBLE);
            ItemDetailFragment itemDetailFragment = ItemDetailFragment.newInstance(myMediaArrayList.get(position), this,
                    customizationsModel);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right, 0);

            ft.replace(R.id.fl_detail_page_container_episode, itemDetailFragment);
            ft.commit();
            ((MainActivity) activity).bottomBarLayout.setVisibility(View.INVISIBLE);
        } else {
            dialogsUtil.showDialogWithOKButton(presenter, AppConst.MAIN_ACTIVITY_INDEX_EPISODE, myAppStaticData.getAppMessages().getInternetConnectionErr());
        }
    }

    @Override
    public void onClick(View v) {
        if (utilityClass.checkInternetConnection()) {
            switch (v.getId()) {
                case R.id.image_button_watch_all:
                    isWatchAll = true;
                    lastPlayedVideoIndex = 0;
                    lastPlayedVideo = myMediaArrayList.get(0);
                    AppConst.RETRY_AND_NEXT_COUNTER = 0;  //reset counter when watch all is clicked
                    startPlayer(lastPlayedVideoIndex);
                    break;
                case R.id.iv_play_icon_episode:
                    isWatchAll = false;
                    onClickToPlay(ivPlayIconEpisode, lastPlayedVideoIndex);
                    break;
            }
        } else {
            // Without a connection, the click goes through the VIDEO_ERROR path so the user gets
            // the error dialog.
            onCompleted(AppConst.VIDEO_ERROR);
        }
    }


    /**
     * The parameter shadows the field, and the field is updated from it. The index must be within
     * myMediaArrayList, since get throws otherwise.
     */
    private void startPlayer(int lastPlayedVideoIndex) {
        MyMedia videoToPlay = myMediaArrayList.get(lastPlayedVideoIndex);
        lastPlayedVideo = videoToPlay;
        this.lastPlayedVideoIndex = lastPlayedVideoIndex;
        MyMedia nextVideoToPlay = null;

        //fall back to the config vast url when the category has none
        if (miCategory.getVastURL().isEmpty()) {
            // This writes the fallback into miCategory itself, so later calls see a non-empty URL
            // and skip this step.
            miCategory.setVastURL(config.getVastUrl());
        }
        String vastURL;

        //live stream: add the title to the vast url
        if (miCategory.getContext() != null && miCategory.getContext().equalsIgnoreCase(AppConst.CATEGORY_CONTEXT_LS) && isTitleAddedToVast) {
            // Splits on the first question mark only, keeping the rest of the query intact. For
            // example, with title "My Show" the URL "base?x=1" becomes "base?title=My+Show&x=1",
            // and "base" becomes "base?title=My+Show"; URLEncoder turns the space into a plus
            // sign.
            String[] vastUrlParts = miCategory.getVastURL().split("\\?", 2);
            String vastTitle = "";
            // If encoding fails, vastTitle stays empty and the title parameter is added with no
            // value.
            try {
                vastTitle = URLEncoder.encode(videoToPlay.getTitle(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (vastUrlParts.length > 1) {
                vastURL = vastUrlParts[0] + "?title=" + vastTitle + "&" + vastUrlParts[1];
            } else {
                vastURL = vastUrlParts[0] + "?title=" + vastTitle;
            }

        } else {
            vastURL = miCategory.getVastURL();
        }
        // A next item is passed only in watch-all mode and only when one exists. With 5 items and
        // index 4, 5 > 5 is false, so it stays null.
        if (myMediaArrayList.size() > lastPlayedVideoIndex + 1 && isWatchAll) {
            nextVideoToPlay = myMediaArrayList.get(lastPlayedVideoIndex + 1);
        }
        // Cast path: rotation is locked, and either the single item or, in watch-all mode, the
        // whole list with the per-advertisement video count goes to the remote player.
        // isVideoPlaying stays false on this path.
        if (MainActivity.mCastSession != null && MainActivity.mCastSession.isConnected()) {
            LogUtil.getInstance().d("CHROME_CAST", "Playing remotely..");
            mainActivity.rotationOff();

            if (!isWatchAll) {
                MainActivity.classChromeCast.playOnRemoteVideoPlayer(videoToPlay, vastURL,
                        myAppStaticData.getAppMessages());
            } else {
                MainActivity.classChromeCast.
                        playOnRemoteVideoPlayer(myMediaArrayList, vastURL,
                                miCategory.getVideosPerAdvertisement(), myAppStaticData.getAppMessages());
            }
        } else {
            AppConst.CAN_PLAYER_START = true;
            isVideoPlaying = true;
            mainActivity.rotationOn();
            //change for vast url with (title) for particular live stream vod.
            MiCategory playerCategory = new Gson().fromJson(new Gson().toJson(miCategory), MiCategory.class);
            playerCategory.setVastURL(vastURL);

            // An item with a DAI key plays its stream through the DAI player.
            mItemsFragment = !utilityClass.isNullOrEmpty(videoToPlay.getVideo().getDaiKey())
                    ? DAIPlayerFragment.newInstance(this, playerCategory, videoToPlay, nextVideoToPlay, config)
                    : PlayerFragment.newInstance(this, playerCategory,
                    videoToPlay, nextVideoToPlay, config, lastPlayedVideoIndex);
            // The header follows the item being played, including each step of watch-all.
            loadDataToTopElements(videoToPlay);
            try {
                FragmentManager fragmentManager = getChildFragmentManager();

                //This Pop back stack for retry button,if for any reason player destroyed at that time we
                //getting this exception(this fragment already add with manager....)
                try {
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Replacing the container keeps a single player in it; the watch-all button and
                // play icon are hidden until playback ends.
                fragmentManager.beginTransaction()
                        .replace(R.id.fl_video_fragment_container, mItemsFragment)
                        .commit();

                rlVideoContainerEpisode.setVisibility(View.VISIBLE);
                imageButtonWatchAll.setVisibility(View.GONE);
                ivPlayIconEpisode.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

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
            utilityClass.showSystemBar(getActivity());
            if (!isVideoPlaying) {
                mainActivity.rotationOff();
            }
            landScapeItemVisibility();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Restores every view that full-screen playback hides, including the activity's top and bottom
     * bars and the description container.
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


    @Override
    public void onCompleted(int playerState) {
        isVideoPlaying = false;

        if (mItemsFragment != null) {
            getChildFragmentManager().beginTransaction().remove(mItemsFragment).commit();
        }

        mainActivity.rotationOff();
        // VIDEO_ERROR is the error state; it is also raised by onClick when there is no connection.
        // Tag MAIN_ACTIVITY_INDEX_VIDEO_PLAY_ALL offers a move to the next item. It is used only in
        // watch-all mode, when a next item exists, and while the shared retry counter is below the
        // configured popup limit. Otherwise tag MAIN_ACTIVITY_INDEX_VIDEO is shown.
        if (playerState == AppConst.VIDEO_ERROR) {
            String errorMsg;
            // The message depends on connectivity when the error is handled, not when playback
            // started.
            if (utilityClass.checkInternetConnection()) {
                errorMsg = myAppStaticData.getAppMessages().getPlayerErr();
            } else {
                errorMsg = myAppStaticData.getAppMessages().getInternetConnectionErr();
            }
            // With watch-all on, 5 items, index 2, counter 1 and a limit of 3, the offer to move
            // to the next item is shown. At index 4, or once the counter reaches 3, only the plain
            // dialog appears.
            if (isWatchAll && lastPlayedVideoIndex < myMediaArrayList.size() - 1 &&
                    AppConst.RETRY_AND_NEXT_COUNTER < myAppStaticData.getAppConfig().
                            getRetryNextPopupCounter()) {
                dialogsUtil.showDialogWithTwoButton(this, AppConst.MAIN_ACTIVITY_INDEX_VIDEO_PLAY_ALL, errorMsg);
            } else {
                dialogsUtil.showDialogWithTwoButton(this, AppConst.MAIN_ACTIVITY_INDEX_VIDEO, errorMsg);
            }
        } else {
            //then play next video if next video available
            if (isWatchAll) {
                // With 5 items, index 3 goes on to startPlayer(4). At index 4 the idle state
                // returns: player hidden, play icon shown, and watch-all shown unless the
                // category's context is live stream or null.
                if (lastPlayedVideoIndex < myMediaArrayList.size() - 1) {
                    startPlayer(lastPlayedVideoIndex + 1);
                } else {
                    LogUtil.getInstance().i(TAG, "onCompleted:getContext=> " + miCategory.getContext());
                    rlVideoContainerEpisode.setVisibility(View.INVISIBLE);
                    if (miCategory.getContext() != null && !miCategory.getContext().
                            equalsIgnoreCase(AppConst.CATEGORY_CONTEXT_LS)) {
                        imageButtonWatchAll.setVisibility(View.VISIBLE);
                    }
                    ivPlayIconEpisode.setVisibility(View.VISIBLE);
                }
            } else {
                LogUtil.getInstance().i(TAG, "onCompleted:getContext=> " + miCategory.getContext());
                rlVideoContainerEpisode.setVisibility(View.INVISIBLE);
                if (miCategory.getContext() != null && !miCategory.getContext().
                        equalsIgnoreCase(AppConst.CATEGORY_CONTEXT_LS)) {
                    imageButtonWatchAll.setVisibility(View.VISIBLE);
                }
                ivPlayIconEpisode.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void dialogLeftButtonPressed(Dialog dialog, int tag) {
        LogUtil.getInstance().d(TAG,
                "dialogLeftButtonPressed() called with: dialog = [" + dialog + "], tag = [" + tag + "]");
        //RETRY Button Method
        dialog.dismiss();
        AppConst.RETRY_AND_NEXT_COUNTER++;
        startPlayer(lastPlayedVideoIndex);
    }

    @Override
    public void dialogRightButtonPressed(Dialog dialog, int tag) {
        LogUtil.getInstance().d(TAG,
                "==dialogRightButtonPressed() called with: dialog = [" + dialog + "], tag = [" + tag + "]");
        AppConst.RETRY_AND_NEXT_COUNTER++;
        // With no connection, the index still advances and VIDEO_ERROR is raised again. Each
        // failing item then gets its own dialog until the counter limit or the end of the list is
        // reached.
        if (tag == AppConst.MAIN_ACTIVITY_INDEX_VIDEO_PLAY_ALL && lastPlayedVideoIndex < myMediaArrayList.size() - 1) {
            dialog.dismiss();
            if (utilityClass.checkInternetConnection()) {
                startPlayer(lastPlayedVideoIndex + 1);
            } else {
                lastPlayedVideoIndex = lastPlayedVideoIndex + 1;
                onCompleted(AppConst.VIDEO_ERROR);
            }
        } else {
            rlVideoContainerEpisode.setVisibility(View.INVISIBLE);
            if (miCategory.getContext() != null && !miCategory.getContext().
                    equalsIgnoreCase(AppConst.CATEGORY_CONTEXT_LS)) {
                imageButtonWatchAll.setVisibility(View.VISIBLE);
            }
            ivPlayIconEpisode.setVisibility(View.VISIBLE);
            loadDataToTopElements(lastPlayedVideo);
        }
    }

    @Override
    public void onDetailPageRemoveButtonClicked(MyMedia myMedia, boolean isItemRemoved) {
        Fragment itemDetailFragment = getChildFragmentManager()
                .findFragmentById(R.id.fl_detail_page_container_episode);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(0, R.anim.slide_out_right);
        Objects.requireNonNull(itemDetailFragment);
        ft.remove(itemDetailFragment);
        ft.commit();
        mainActivity.bottomBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isVideoPlaying = false;
    }

    /**
     * Reloads with isRefresh true, so onResponse takes the refresh path and keeps the current
     * index when it is still in range.
     */
    public void refreshEpisodeCategory(MiCategory updatedCategory) {
        // replace the category object only when it is the one currently open
        if (updatedCategory != null && updatedCategory.getId().equalsIgnoreCase(miCategory.getId())) {
            miCategory = updatedCategory;
        }
        // The limit is recomputed from miCategory, whether or not the incoming category replaced
        // it.
        displayLimit = utilityClass.getUpdatedDisplayLimit(miCategory, config);
        presenter.loadEpisode(miCategory.getId(), miCategory, true, displayLimit);
    }

    /**
     * onCompleted(AppConst.VIDEO_COMPLETE) clears isVideoPlaying and removes the local player
     * before startPlayer runs again. With a connected cast session, startPlayer then takes the
     * remote path.
     */
    public void stopPlayerStartChromeCast() {
        // Acts only during local playback; on the cast path isVideoPlaying is already false.
        if (isVideoPlaying) {
            if (miCategory.getContext() != null && !miCategory.getContext().
                    equalsIgnoreCase(AppConst.CATEGORY_CONTEXT_LS)) {
                imageButtonWatchAll.setVisibility(View.VISIBLE);
            }
            ivPlayIconEpisode.setVisibility(View.VISIBLE);
            // Watch-all is held off meanwhile, so onCompleted does not move on to the next item.
            boolean watchAll = isWatchAll;
            isWatchAll = false;
            onCompleted(AppConst.VIDEO_COMPLETE);
            isWatchAll = watchAll;
            // onCompleted does not change lastPlayedVideo, so the header shows the same item
            // again. Because isWatchAll has been restored, startPlayer's cast path sends the whole
            // list in watch-all mode and the single item otherwise.
            loadDataToTopElements(lastPlayedVideo);
            startPlayer(lastPlayedVideoIndex);
        }
    }
}
