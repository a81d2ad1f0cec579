/*
 * Shows the audio episodes of one category and plays them, either locally in a child player
 * fragment or on a connected cast session. onCreateView builds the presenter and asks it for
 * episodes. The presenter answers through onResponse or onFailure, which fill the list or show a
 * message. Row taps, the play button and play-all all end in startPlayer. The player reports back
 * through onAudioCompleted, which moves play-all on or opens a retry/next dialog whose buttons
 * call back in. The methods share lastPlayedVideoIndex, isWatchAll, the static isVideoPlaying flag
 * and the static AppConst counters.
 */
package com.raldenix.mobile.home.fragments.episode.audio;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.raldenix.mobile.home.adapters.AudioEpisodeAdaptor;
import com.raldenix.mobile.player.audio.AudioPlayerFragment;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.utility.DialogsUtil;
import com.raldenix.mobile.utility.LogUtil;
import com.raldenix.mobile.utility.UtilityClass;

import java.util.ArrayList;

/**
 * Presenter-driven view. onCreateView must run before any callback, refreshEpisodeCategory or
 * startPlayer, because the presenter, utilities and views are first set there.
 */
public class AudioEpisodeFragment extends Fragment
        implements AEpisodeFragmentContract.EpisodeFragmentView {
    private static final String TAG = "AudioCategoryFragment";
    /**
     * Static, so it is shared by every instance. startPlayer sets it on the local path and
     * onCreateView clears it. While it is true, onResponse drops results and landscape goes full
     * screen.
     */
    public static boolean isVideoPlaying = false;
    private AEpisodeFragmentContract.FragmentPresenter presenter;
    private AudioEpisodeAdaptor audioEpisodeAdaptor;
    private MiCategory miCategory;
    private CustomizationsModel customizationsModel;
    /**
     * Play-all mode. When it is on, onAudioCompleted moves to the next item and the cast path
     * sends the whole list.
     */
    public boolean isWatchAll;
    private MainActivity mainActivity;
    private RelativeLayout rlParent, rlPlayAll, rlListContainerEpisodeAudio;
    private RelativeLayout rlVideoAdContainer;
    private RecyclerView rvListEpisode;
    private CategoryItems categoryItems;
    private int topVideoViewHeight;
    private UtilityClass utilityClass;
    private ImageView ivPlayPause;
    private ArrayList<MyMedia> myMediaArrayList;
    private MyMedia lastPlayedVideo;
    /**
     * Index into myMediaArrayList of the current or remembered item. Playback, retry, next and the
     * description all start from it.
     */
    private int lastPlayedVideoIndex = 0;
    private RelativeLayout rlAudioLayoutContainer;
    private AudioPlayerFragment mItemsFragment;
    private AppConfig config;
    /**
     * Cleared in onResume. The first onScrolled after that only sets it, so the bottom bar is
     * hidden only from the second scroll callback on.
     */
    private boolean isRecyclerScroll;
    private Animation downSlide, upSlide;
    private MyAppStaticData myAppStaticData;
    private DialogsUtil dialogsUtil;
    private TextView tvLoadingTextEpisode, tvAudioDescription, tvPageTitle;
    private LinearLayout llPageTitle;
    /**
     * Display limit from utilityClass, recomputed before every loadEpisode call.
     */
    private String displayLimit = "";
    private NotificationDataModel notificationDataModel;

    /**
     * The serializable models go into the arguments bundle. isWatchAll, the media list and the
     * notification model are set straight on the instance, not in the bundle.
     */
    public static AudioEpisodeFragment newInstance(
            MiCategory miCategory,
            CustomizationsModel customizationsModel,
            boolean isWatchAll,
            MyAppStaticData myAppStaticData,
            AppConfig config,
            NotificationDataModel notificationDataModel) {

        AudioEpisodeFragment fragment = new AudioEpisodeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("miCategory", miCategory);
        bundle.putSerializable("customizationsModel", customizationsModel);
        fragment.isWatchAll = isWatchAll;
        bundle.putSerializable("config", config);
        bundle.putSerializable("myAppStaticData", myAppStaticData);
        fragment.setArguments(bundle);
        // Starts empty, and onResponse replaces it with the presenter's list.
        fragment.myMediaArrayList = new ArrayList<>();
        fragment.notificationDataModel = notificationDataModel;
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (getActivity() != null) {
            // The cast assumes a MainActivity host. Its bottomBarLayout, rlTopBarLayout, rotation
            // calls and AD_COUNTER are used throughout.
            mainActivity = (MainActivity) getActivity();
            dialogsUtil = new DialogsUtil(getActivity());
            utilityClass = new UtilityClass(getActivity());
        }
        // The arguments are read while the category is unset: on the first view, and after the
        // system recreated the fragment. A category set by refreshEpisodeCategory is kept.
        if (miCategory == null && getArguments() != null) {
            miCategory = (MiCategory) getArguments().getSerializable("miCategory");
            customizationsModel = (CustomizationsModel) getArguments().getSerializable("customizationsModel");
            config = (AppConfig) getArguments().getSerializable("config");
            myAppStaticData = (MyAppStaticData) getArguments().getSerializable("myAppStaticData");
        }
        // The stored location info is read from the local database and passed to the presenter
        // with the app messages.
        DataBaseHandler dataBaseHandler = new DataBaseHandler(getContext());
        ClientIpInfo clientIpInfo = dataBaseHandler.getLocationServiceInfo();
        // myAppStaticData must be non-null here; it only comes from newInstance's arguments.
        this.presenter = new AFragmentPresenterImpl(this, myAppStaticData.getAppMessages(), clientIpInfo);
        this.categoryItems = new CategoryItems();
        // Cleared so that onResponse, which skips everything while this static is true, accepts
        // the first load of this view.
        isVideoPlaying = false;
        mainActivity.AD_COUNTER = 0;

        View view = inflater.inflate(R.layout.fragment_episode_audio, container, false);
        // Must come before the colour and layout steps below, since they use the view fields it
        // binds.
        findViewById(view);
        if (customizationsModel != null) {
            // The background colour is applied only when the flag is true and a colour string is
            // present. The title colour needs only a non-empty string.
            if (customizationsModel.getAppUseBgBool() != null
                    && customizationsModel.getAppUseBgBool()
                    && customizationsModel.getAppBgColor() != null
                    && !utilityClass.isNullOrEmpty(customizationsModel.getAppBgColor())) {
                rlParent.setBackgroundColor(Color.parseColor(customizationsModel.getAppBgColor()));
            }
            if (!utilityClass.isNullOrEmpty(customizationsModel.getAppNavTitleColor())) {
                tvPageTitle.setTextColor(Color.parseColor(customizationsModel.getAppNavTitleColor()));
            }
        }
        // Computed before settingVideoConfigurationPortrait, which uses it as the ad container
        // height.
        this.topVideoViewHeight = utilityClass.getHeight16_9Ratio();
        tvLoadingTextEpisode.setVisibility(View.VISIBLE);
        settingVideoConfigurationPortrait();
        // With a category id, the first load runs with isRefresh false. Without one, the
        // empty-category message is shown instead.
        if (miCategory != null && miCategory.getId() != null) {
            tvPageTitle.setText(miCategory.getName());
            tvLoadingTextEpisode.setText(getString(R.string.loading));
            displayLimit = utilityClass.getUpdatedDisplayLimit(miCategory, config);
            presenter.loadEpisode(miCategory.getId(), miCategory, false, displayLimit);
        } else
            onFailure(myAppStaticData.getAppMessages().getEmptyCatSetListMob(), false);

        // Replays the remembered item through onClickToPlay, which checks connectivity and turns
        // play-all off.
        ivPlayPause.setOnClickListener(view1 -> {
            onClickToPlay(view1, lastPlayedVideoIndex);
            LogUtil.getInstance().i(TAG, "ivPlayPause . setOnClickListener: " + lastPlayedVideoIndex);
        });
        return view;
    }

    /**
     * Binds the views and loads the slide animations. It hides the player, list, play-all and ad
     * containers, which onResponse shows once there are items.
     */
    private void findViewById(View view) {
        upSlide = AnimationUtils.loadAnimation(getContext(), R.anim.up_slide);
        downSlide = AnimationUtils.loadAnimation(getContext(), R.anim.down_slide);

        this.rlParent = view.findViewById(R.id.rl_parent);
        this.tvPageTitle = view.findViewById(R.id.tv_page_title);
        this.llPageTitle = view.findViewById(R.id.ll_title_layout);
        this.ivPlayPause = view.findViewById(R.id.iv_play_pause);
        View sb = view.findViewById(R.id.sb_audio_episode);
        // The seek bar is only shown here and cannot be dragged.
        sb.setEnabled(false);

        this.rlAudioLayoutContainer = view.findViewById(R.id.rl_audio_player_view_container);
        rlAudioLayoutContainer.setVisibility(View.GONE);

        this.rlListContainerEpisodeAudio = view.findViewById(R.id.rl_list_container_episode_audio);
        rlListContainerEpisodeAudio.setVisibility(View.GONE);

        this.rvListEpisode = view.findViewById(R.id.rl_audio_list);
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rvListEpisode.setLayoutManager(verticalLayoutManager);

        // With no item animator, the full rebind that startPlayer triggers on every play redraws
        // the rows without change animations.
        rvListEpisode.setItemAnimator(null);
        TextView tvPlayAll = view.findViewById(R.id.tv_play_all);
        this.rlPlayAll = view.findViewById(R.id.rl_play_all);
        rlPlayAll.setVisibility(View.GONE);
        // Plays from item 0 in play-all mode. It needs a non-empty list, since get(0) throws
        // IndexOutOfBoundsException on an empty one.
        tvPlayAll.setOnClickListener(view1 -> {
            isWatchAll = true;
            lastPlayedVideo = myMediaArrayList.get(0);
            lastPlayedVideoIndex = 0;
            startPlayer(0);
        });

        this.tvAudioDescription = view.findViewById(R.id.tv_audio_description);

        this.rlVideoAdContainer = view.findViewById(R.id.rl_video_ad_container);
        rlVideoAdContainer.setVisibility(View.GONE);

        this.tvLoadingTextEpisode = view.findViewById(R.id.tv_loading_text);
        // Slides the host's bottom bar out while the list scrolls and back in once scrolling is
        // idle. Errors from the host views are only printed.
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
                    // The first callback after resume only arms the flag. Later callbacks hide the
                    // bar if it is showing.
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

    //PORTRAIT
    private void settingVideoConfigurationPortrait() {
        // For portrait, the ad container gets the full width and the 16:9 height from
        // onCreateView, and the loading text is centred horizontally.
        RelativeLayout.LayoutParams adContainerParams = (RelativeLayout.LayoutParams)
                rlVideoAdContainer.getLayoutParams();
        adContainerParams.setMargins(0, 0, 0, 0);
        adContainerParams.height = this.topVideoViewHeight;
        adContainerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        rlVideoAdContainer.setLayoutParams(adContainerParams);

        RelativeLayout.LayoutParams loadingTextParams = (RelativeLayout.LayoutParams)
                tvLoadingTextEpisode.getLayoutParams();
        tvLoadingTextEpisode.requestLayout();
        loadingTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        tvLoadingTextEpisode.setLayoutParams(loadingTextParams);
    }

    private void settingVideoConfigurationLandScape() {
        // For landscape, the ad container fills its parent in both directions.
        RelativeLayout.LayoutParams adContainerParams = (RelativeLayout.LayoutParams)
                rlVideoAdContainer.getLayoutParams();
        adContainerParams.setMargins(0, 0, 0, 0);
        adContainerParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        adContainerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        rlVideoAdContainer.setLayoutParams(adContainerParams);
    }

    @Override
    public void onOkButtonClicked() {
        LogUtil.getInstance().i(TAG, "onOkButtonClicked: ");
    }

    @Override
    public void onResponse(CategoryItems categoryItems, MiCategory miCategory, boolean isRefresh) {
        LogUtil.getInstance().i(TAG, isRefresh +
                "===onResponse: " + miCategory.getName());
        this.categoryItems = categoryItems;
        if (!isVideoPlaying) {
            // A refresh that brings no items keeps the list that is shown, and its old rows.
            if (!isRefresh || categoryItems.getMyMediaList() != null && categoryItems.getMyMediaList().size() > 0)
                myMediaArrayList = categoryItems.getMyMediaList();
            boolean isNotificationObj = false;
            // Needs an adapter from an earlier load. A refresh that comes before one falls through
            // to the first-load branch. Example: a refresh that brings 3 items while the index is
            // 5 resets the index to 0 and describes item 0.
            if (isRefresh && audioEpisodeAdaptor != null && myMediaArrayList != null) {
                try {
                    audioEpisodeAdaptor.updateList(myMediaArrayList);

                    // If the refreshed list is shorter than the saved index, this falls back to
                    // item 0, and so does the index.
                    lastPlayedVideoIndex = myMediaArrayList.size() > lastPlayedVideoIndex ? lastPlayedVideoIndex : 0;
                    lastPlayedVideo = myMediaArrayList.size() > lastPlayedVideoIndex ?
                            myMediaArrayList.get(lastPlayedVideoIndex) : myMediaArrayList.get(0);
                    presenter.loadLastItemPlayedInfo(lastPlayedVideo);
                    // Shows the host's bottom bar again after the refresh.
                    mainActivity.bottomBarLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (myMediaArrayList != null && myMediaArrayList.size() > 0) {

                // These four containers were hidden in findViewById and by onFailure, and are
                // shown now that there are items.
                rlListContainerEpisodeAudio.setVisibility(View.VISIBLE);
                rlVideoAdContainer.setVisibility(View.VISIBLE);
                rlPlayAll.setVisibility(View.VISIBLE);
                rlAudioLayoutContainer.setVisibility(View.VISIBLE);

                this.audioEpisodeAdaptor = new AudioEpisodeAdaptor(getActivity(), myMediaArrayList,
                        customizationsModel);
                // Row clicks go to the presenter, which is the adaptor's click listener.
                audioEpisodeAdaptor.setAudioListClickListener(presenter);
                rvListEpisode.setAdapter(audioEpisodeAdaptor);
                tvLoadingTextEpisode.setVisibility(View.GONE);

                // Selects the item the notification names. If several ids match, the last one
                // wins. The ids are then cleared, so a later load does not select or auto-play it
                // again.
                if (notificationDataModel != null
                        && notificationDataModel.getMediaId() != null) {
                    for (int i = 0; i < myMediaArrayList.size(); i++) {
                        if (notificationDataModel.getMediaId().equals(myMediaArrayList.get(i).getId())) {
                            lastPlayedVideoIndex = i;
                            isNotificationObj = true;
                        }
                    }
                    this.notificationDataModel.setCatID(null);
                    this.notificationDataModel.setMediaType(null);
                    this.notificationDataModel.setMediaId(null);
                }

                // Example: with 4 items and an index of 6, item 0 is described.
                lastPlayedVideo = myMediaArrayList.size() > lastPlayedVideoIndex ?
                        myMediaArrayList.get(lastPlayedVideoIndex) : myMediaArrayList.get(0);
                presenter.loadLastItemPlayedInfo(lastPlayedVideo);

                // Playback starts on its own only in play-all mode or when a notification item was
                // found.
                if (isWatchAll || isNotificationObj)
                    startPlayer(lastPlayedVideoIndex);

            } else
                onFailure(myAppStaticData.getAppMessages().getEmptyPodList(), isRefresh);
        }
    }

    @Override
    public void onFailure(String message, boolean isRefresh) {
        tvLoadingTextEpisode.setText(message);
        tvLoadingTextEpisode.setVisibility(View.VISIBLE);
        rlVideoAdContainer.setVisibility(View.GONE);
        rlAudioLayoutContainer.setVisibility(View.GONE);
        rlListContainerEpisodeAudio.setVisibility(View.GONE);
        LogUtil.getInstance().i(TAG, "onFailure: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the scroll guard, so the first scroll callback after returning does not hide the
        // bottom bar.
        isRecyclerScroll = false;
    }

    @Override
    public void onClickToPlay(View view, int position) {
        LogUtil.getInstance().i(TAG, "onClickToPlay: " + isWatchAll);
        if (utilityClass.checkInternetConnection()) {
            isWatchAll = false;
            startPlayer(position);
        } else
            dialogsUtil.showDialogWithOKButton(presenter, AppConst.MAIN_ACTIVITY_INDEX_EPISODE, myAppStaticData.getAppMessages().getInternetConnectionErr());
    }

    @Override
    public void onClick(View view) {
        // Ids other than these two are ignored.
        switch (view.getId()) {
            // Starts play-all from item 0, like the play-all text in findViewById.
            case R.id.image_button_watch_all:
                isWatchAll = true;
                lastPlayedVideoIndex = 0;
                startPlayer(0);
                break;
            case R.id.iv_play_icon_episode:
                isWatchAll = false;
                // isWatchAll is also cleared by onClickToPlay when the device is online.
                onClickToPlay(view, lastPlayedVideoIndex);
                break;
        }
    }

    /**
     * Requires an adaptor and a position inside the list. It marks and rebinds the selected row,
     * then plays either on the cast session or locally. For casting, single mode sends one item
     * and play-all sends the whole list with the category's ad spacing.
     */
    private void startPlayer(int position) {
        MyMedia audioToPlay = myMediaArrayList.get(position);
        lastPlayedVideo = audioToPlay;
        lastPlayedVideoIndex = position;
        audioEpisodeAdaptor.selectionPosition = position;
        audioEpisodeAdaptor.notifyDataSetChanged();
        if (MainActivity.mCastSession != null && MainActivity.mCastSession.isConnected()) {
            LogUtil.getInstance().d("CHROME_CAST", "Playing remotely..");
            if (!isWatchAll)
                MainActivity.classChromeCast.playOnRemoteAudioPlayer(audioToPlay,
                        miCategory.getVastURL(), miCategory.getImage(), myAppStaticData.getAppMessages());
            else
                MainActivity.classChromeCast.playOnRemoteAudioPlayer(myMediaArrayList,
                        miCategory.getVastURL(), miCategory.getImage(), miCategory.getVideosPerAdvertisement(),
                        myAppStaticData.getAppMessages());

        } else {
            // The local path sets the shared start flag and isVideoPlaying, and turns rotation on.
            // With isVideoPlaying set, onResponse and landscape switch to playback behaviour.
            AppConst.CAN_PLAYER_START = true;
            isVideoPlaying = true;
            mainActivity.rotationOn();
            rlAudioLayoutContainer.setVisibility(View.GONE);
            // A new player fragment is made for each play. onAudioCompleted removes it by this
            // reference.
            mItemsFragment = AudioPlayerFragment.newInstance(this, miCategory, audioToPlay, config);
            presenter.loadLastItemPlayedInfo(lastPlayedVideo);
            try {
                FragmentManager fm = getChildFragmentManager();
                try {
                    // Popping inclusively to the first entry empties the whole child back stack.
                    // The replace below is not added to it.
                    if (fm.getBackStackEntryCount() > 0) {
                        fm.popBackStack(fm.getBackStackEntryAt(0).getId(),
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fm.beginTransaction()
                        .replace(R.id.fragment_container, mItemsFragment)
                        .commit();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Landscape during local playback hides the title, list, play-all and both host bars, plus the
     * system bar, so the player has the screen. Otherwise, and in portrait, landScapeVisibility
     * shows them all again.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            settingVideoConfigurationLandScape();

            if (isVideoPlaying) {
                llPageTitle.setVisibility(View.GONE);
                rlListContainerEpisodeAudio.setVisibility(View.GONE);

                mainActivity.bottomBarLayout.setVisibility(View.GONE);
                mainActivity.rlTopBarLayout.setVisibility(View.GONE);
                rlPlayAll.setVisibility(View.GONE);
                utilityClass.hideSystemBar(getActivity());
            } else {
                landScapeVisibility();
            }
        } else {
            //exit from full screen
            utilityClass.showSystemBar(getActivity());
            // Returning to portrait restores the 16:9 ad height set in onCreateView.
            settingVideoConfigurationPortrait();
            landScapeVisibility();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Shows the title, list, play-all and both host bars. It is used both when leaving full screen
     * and in landscape without playback.
     */
    private void landScapeVisibility() {
        llPageTitle.setVisibility(View.VISIBLE);
        rlListContainerEpisodeAudio.setVisibility(View.VISIBLE);
        mainActivity.bottomBarLayout.setVisibility(View.VISIBLE);
        mainActivity.rlTopBarLayout.setVisibility(View.VISIBLE);
        rlPlayAll.setVisibility(View.VISIBLE);
    }

    @Override
    public void dialogLeftButtonPressed(Dialog dialog, int dialog_id) {
        LogUtil.getInstance().d(TAG, "dialogLeftButtonPressed() called with: dialog = [" + dialog + "], tag = [" + dialog_id + "]");
        dialog.dismiss();
        // Each retry or next press raises this counter. onAudioCompleted compares it with the
        // configured limit to decide whether the Next button is offered.
        AppConst.RETRY_AND_NEXT_COUNTER = AppConst.RETRY_AND_NEXT_COUNTER + 1;
        startPlayer(lastPlayedVideoIndex);
    }

    @Override
    public void dialogRightButtonPressed(Dialog dialog, int dialog_id) {
        LogUtil.getInstance().d(TAG, "dialogRightButtonPressed() called with: dialog = [" + dialog + "], tag = [" + dialog_id + "]");
        AppConst.RETRY_AND_NEXT_COUNTER = AppConst.RETRY_AND_NEXT_COUNTER + 1;

        if (dialog_id == AppConst.MAIN_ACTIVITY_INDEX_VIDEO_PLAY_ALL && lastPlayedVideoIndex < myMediaArrayList.size() - 1) {
            dialog.dismiss();
            if (utilityClass.checkInternetConnection())
                startPlayer(lastPlayedVideoIndex + 1);
            else {
                // Offline, the index moves on without playing and onAudioCompleted(AUDIO_ERROR)
                // reopens the dialog for the next item. Each pass raises the counter, so the loop
                // ends once MAIN_ACTIVITY_INDEX_VIDEO is shown instead of
                // MAIN_ACTIVITY_INDEX_VIDEO_PLAY_ALL.
                lastPlayedVideoIndex = lastPlayedVideoIndex + 1;
                onAudioCompleted(AppConst.AUDIO_ERROR);
            }
        } else
            rlAudioLayoutContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAudioCompleted(int code) {
        LogUtil.getInstance().i(TAG, "onAudioCompleted: ");
        if (mItemsFragment != null)
            getChildFragmentManager().beginTransaction().remove(mItemsFragment).commit();
        mainActivity.rotationOff();
        String dialogMsg;
        // Without play-all, this tag gives the plain retry dialog.
        int dialogTag = AppConst.MAIN_ACTIVITY_INDEX_VIDEO;
        // AUDIO_ERROR is the error path. The message depends on whether the device is online at
        // this moment.
        if (code == AppConst.AUDIO_ERROR) {
            if (utilityClass.checkInternetConnection())
                dialogMsg = myAppStaticData.getAppMessages().getPlayerErr();
            else
                dialogMsg = myAppStaticData.getAppMessages().getInternetConnectionErr();

            if (isWatchAll && lastPlayedVideoIndex < myMediaArrayList.size() - 1) {
                // The Next button (MAIN_ACTIVITY_INDEX_VIDEO_PLAY_ALL) is offered only in play-all
                // mode with an item left, and while the shared retry counter is below the
                // configured limit. With a limit of 3, counter values 0, 1 and 2 get the Next
                // button, and 3 falls back to MAIN_ACTIVITY_INDEX_VIDEO.
                if (AppConst.RETRY_AND_NEXT_COUNTER < myAppStaticData.getAppConfig().getRetryNextPopupCounter())
                    dialogTag = AppConst.MAIN_ACTIVITY_INDEX_VIDEO_PLAY_ALL;
            }
            // This fragment is the listener, so the buttons come back to dialogLeftButtonPressed
            // and dialogRightButtonPressed.
            dialogsUtil.showDialogWithTwoButton(this, dialogTag, dialogMsg);

        } else {
            // Example: with 4 items, index 2 plays index 3. Index 3 is the last, so the player
            // container is shown.
            if (isWatchAll && lastPlayedVideoIndex < myMediaArrayList.size() - 1)
                startPlayer(lastPlayedVideoIndex + 1);
            else
                rlAudioLayoutContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayIconClicked() {
        LogUtil.getInstance().i(TAG + categoryItems, lastPlayedVideo + "===onPlayIconClicked: " +
                lastPlayedVideoIndex);
    }

    @Override
    public void loadLastItemPlayedInfo(String lastItemPlayedInfo) {
        tvAudioDescription.setText(lastItemPlayedInfo);
    }

    /**
     * Swaps in the updated category only when its id matches the current one, ignoring case. It
     * then reloads with isRefresh true, so onResponse updates the existing adapter in place.
     */
    public void refreshEpisodeCategory(MiCategory updatedCategory) {
        if (updatedCategory != null && updatedCategory.getId().equalsIgnoreCase(miCategory.getId())) {
            miCategory = updatedCategory;
        }
        displayLimit = utilityClass.getUpdatedDisplayLimit(miCategory, config);
        presenter.loadEpisode(miCategory.getId(), miCategory, true, displayLimit);
    }

    public void stopPlayerStartChromeCast() {
        // Does nothing unless a local player is running.
        if (isVideoPlaying) {
            // Any id other than AUDIO_ERROR takes the non-error path, which removes the local
            // player. Play-all is held off meanwhile, so that path does not move on to the next
            // item. startPlayer then replays the same index and goes to the remote branch when a
            // cast session is connected.
            boolean watchAll = isWatchAll;
            isWatchAll = false;
            onAudioCompleted(AppConst.AUDIO_COMPLETE);
            isWatchAll = watchAll;
            startPlayer(lastPlayedVideoIndex);
        }
    }


}
