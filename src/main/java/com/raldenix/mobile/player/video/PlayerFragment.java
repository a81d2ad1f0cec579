/*
 * Plays one media item through a PlayerManager drawn into a PlayerView, and turns the player's
 * MyPlayerEvent callbacks into comScore streaming calls and Google Analytics events. newInstance
 * stores the collaborators, onCreateView builds the analytics objects and picks the VAST URL from
 * the activity-wide AD_COUNTER, and onResume starts playback. onReady, onAdEvent,
 * playerEverySecondVOD, onCompleted and onError then drive tracking, while onPause and onDestroy
 * close open sessions. The flag isComScoreStopCalled, shared by all of these, makes comScore start
 * and stop calls alternate.
 */
package com.raldenix.mobile.player.video;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.comscore.streaming.StreamingAnalytics;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.ui.PlayerView;
import com.raldenix.mobile.R;
import com.raldenix.mobile.analytics.ComScoreAnalytic;
import com.raldenix.mobile.analytics.GoogleAnalyticImpl;
import com.raldenix.mobile.data.models.AppConfig;
import com.raldenix.mobile.data.models.MiCategory;
import com.raldenix.mobile.data.models.MyMedia;
import com.raldenix.mobile.home.activity.MainActivity;
import com.raldenix.mobile.player.libs.MyPlayerEvent;
import com.raldenix.mobile.player.libs.PlayerManager;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.utility.LogUtil;
import com.raldenix.mobile.utility.UtilityClass;

public class PlayerFragment extends Fragment implements MyPlayerEvent {

    public PlayerManager player;
    private PlayerView playerView;
    private PlayerContract.OnContentVideoCompletionListener mListener;
    private MainActivity mainActivity;
    private static final String TAG = "PlayerFragment";
    // comScore
    private ComScoreAnalytic comScoreAnalytic;
    /**
     * True while no comScore session is treated as open: every stop path checks it and sets it,
     * and every start path clears it, so one session gets at most one stop.
     */
    private boolean isComScoreStopCalled = false;
    private StreamingAnalytics reducedRequirementsStreamingAnalytics;
    // Google Analytics
    private GoogleAnalyticImpl googleAnalytic;

    private AppConfig config;
    private LinearLayout llNextVideoOverlayContainer;
    private ProgressBar progressBarVideoPlay;
    private TextView tvVideoLoadingText;
    private TextView tvNextVideoOverLayTitle;
    private UtilityClass utilityClass;

    private MyMedia nextMyMedia;
    private MiCategory miCategory;
    private MyMedia myMedia;
    private long contentTotalDurationInSec = 0;
    /**
     * Set either from onReady (seconds times 1000) or from the STARTED ad event
     * (player.getTotalDuration()), then handed to mediaAdCall.
     */
    private long adTotalDurationInMilli = 0;
    private long contentCurrentDurationInSec;
    private String contentType;
    /**
     * Each quartile event fires at most once per fragment instance; nothing resets these flags.
     */
    private boolean flag25 = false, flag50 = false, flag75 = false;
    private boolean isCompleted = false;
    private boolean isVideoPlayCalled = false;
    private boolean isBufferingCalled = false;
    private String screenName;

    /**
     * Stays true until this video's content passes the configured playing threshold, so AD_COUNTER
     * rises at most once per video until onCompleted sets it back.
     */
    private boolean isAdCounterPending = true;

    /**
     * Collaborators are assigned straight to fields rather than put into the arguments Bundle, so
     * they exist only on the instance built here; itemPosition is not stored.
     */
    public static PlayerFragment newInstance(PlayerContract.OnContentVideoCompletionListener mListener,
                                             MiCategory miCategory, MyMedia myMedia, MyMedia nextMyMedia, AppConfig appconfig, int itemPosition) {
        PlayerFragment videoMediaController = new PlayerFragment();
        Bundle bundle = new Bundle();

        videoMediaController.mListener = mListener;
        videoMediaController.miCategory = miCategory;
        videoMediaController.myMedia = myMedia;
        videoMediaController.nextMyMedia = nextMyMedia;
        videoMediaController.config = appconfig;

        videoMediaController.setArguments(bundle);
        return videoMediaController;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_player, container, false);

        // The host must be a MainActivity; its ad counter, back-key flag and static app data are
        // read throughout.
        mainActivity = (MainActivity)getActivity();

        findViewById(rootView);

        // miCategory, config and myMedia must already be set by newInstance, or these calls throw.
        comScoreAnalytic = new ComScoreAnalytic(miCategory.getContext(), miCategory.getName(), config,getContext());

        reducedRequirementsStreamingAnalytics = new StreamingAnalytics();

        googleAnalytic = new GoogleAnalyticImpl(getContext(),mainActivity.myAppStaticData.getAppConfig().getPlatformName());

        // utilityClass comes from onAttach, which the framework runs before onCreateView.
        screenName = utilityClass.navigationName(mainActivity.menuNameForGA,miCategory.getName());
        progressBarVideoPlay.setVisibility(View.INVISIBLE);

        if (miCategory.getContext() != null && miCategory.getContext().equalsIgnoreCase(AppConst.CATEGORY_CONTEXT_LS)) {
            contentType = AppConst.STR_LINEAR_GA;
        } else {
            contentType = AppConst.STR_VOD_GA;
        }
        googleAnalytic.trackSubScreenView(screenName, myMedia.getId(), myMedia.getTitle(), contentType, myMedia.getVideo().getBitrate());

        /**
         * When VideosPerAdvertisement is more than 1, the ad is only played
         * on every Nth video; otherwise an ad plays before each video.
         * */
        String vastUrl;
        // Example with VideosPerAdvertisement 3: AD_COUNTER 0 gives the VAST URL (counter not
        // above 0), 1 and 2 give an empty URL, 3 gives the VAST URL again. With a value of 0 or 1
        // the first test fails, so the VAST URL is always used.
        if (miCategory.getVideosPerAdvertisement() > 1 && mainActivity.AD_COUNTER > 0 &&
                mainActivity.AD_COUNTER % miCategory.getVideosPerAdvertisement() != 0) {
            vastUrl = "";
        } else {
            vastUrl = miCategory.getVastURL();

        }

        // Marks the session closed so that the first content onReady or ad STARTED event opens a
        // comScore session.
        isComScoreStopCalled = true;
        // Only builds the player; playback begins when onResume calls init.
        player = new PlayerManager(mainActivity, mainActivity.myAppStaticData.getAppConfig(), vastUrl, this,playerView);

        if (nextMyMedia != null) {
            tvNextVideoOverLayTitle.setText(getString(R.string.next_up) + nextMyMedia.getTitle());
        }

        // Kept hidden until onReady shows it, so no blank surface appears while loading.
        if(playerView!=null){
            playerView.setVisibility(View.INVISIBLE);
            LogUtil.getInstance().i(TAG,"onCreateView: "+playerView);
        }
        return rootView;
    }

    private void findViewById(View rootView) {
        playerView = rootView.findViewById(R.id.player_view);
        progressBarVideoPlay = rootView.findViewById(R.id.progress_bar);
        tvVideoLoadingText = rootView.findViewById(R.id.tv_loading_text);
        llNextVideoOverlayContainer = rootView.findViewById(R.id.ll_next_video_overlay_container);
        tvNextVideoOverLayTitle = rootView.findViewById(R.id.tv_next_video_title);

        llNextVideoOverlayContainer.setVisibility(View.INVISIBLE);
        try {
            // A failed font lookup is only logged and leaves the default typeface.
            tvNextVideoOverLayTitle.setTypeface(utilityClass.getFontFamily(getString(R.string.next_overlay_font_family)));
            tvVideoLoadingText.setTypeface(utilityClass.getFontFamily(getString(R.string.video_player_loading_font_family)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here because findViewById and onCreateView both need it before any view exists.
        utilityClass = new UtilityClass(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so later completion or error callbacks, which check for null, no longer reach
        // the listener.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // No player init when casting remotely or when AppConst.CAN_PLAYER_START is false; the
        // delayed ad check still runs.
        if (!MainActivity.playingRemotely) {
            if (AppConst.CAN_PLAYER_START)
                player.init(getActivity(), myMedia.getVideo().getUrl());
        }
        resumeCall();

    }

    /**
     * Waits 1200 ms before checking whether an ad is still playing; the runnable goes through
     * handlerPause so onDestroy can cancel it.
     */
    private void resumeCall(){
        if (player != null) {
            handlerPause.postDelayed(new Runnable() {
                @Override
                public void run() {
                    /**
                     * Restart the comScore ad call if an ad is still playing.
                     * */
                    if (player.isAdPlaying() && !isComScoreStopCalled)
                        comScoreAnalytic.mediaAdCall(reducedRequirementsStreamingAnalytics, adTotalDurationInMilli);
                }
            }, 1200);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Skipped on back press, since onDestroy then reports the end of playback and clears
        // isBackKeyPressed.
        if (!mainActivity.isBackKeyPressed) {
            // Queried before player.reset, because reset would change the playing state this check
            // relies on.
            if (player.isContentPlaying() && !isCompleted) {
                if (!isComScoreStopCalled) {
                    isComScoreStopCalled = true;
                    comScoreAnalytic.stopMediaEventCall(reducedRequirementsStreamingAnalytics, TAG);
                }
                trackEventWithDimension(AppConst.PAUSE_M);
            }
            player.reset();
            pauseCall();
        }
    }

    /**
     * Carries only the delayed resume check; onDestroy removes all its callbacks.
     */
    Handler handlerPause = new Handler();
    private boolean flagResume = false;
    /**
     * Set true only at ALL_ADS_COMPLETED, after which pauseCall no longer sends an ad stop.
     */
    boolean isComScorePause = false;

    /**
     * Unlike the other stop paths, this one neither checks nor sets isComScoreStopCalled.
     */
    private void pauseCall() {
        if (player != null && player.isAdPlaying() && !isComScorePause) {
            comScoreAnalytic.stopMediaEventCall(reducedRequirementsStreamingAnalytics, TAG);
        }
    }


    /**
     * Set once onDestroy has run; later ad completion events are ignored.
     * */
    private boolean isDestroyCalled = false;

    @Override
    public void onDestroy() {
        // Set first so ALL_ADS_COMPLETED events arriving afterwards skip their tracking.
        isDestroyCalled = true;
        // AD_EXIT is tracked for any teardown during an ad, but the comScore ad end is sent only
        // when leaving through the back key.
        if (player.isAdPlaying()){
            if(mainActivity.isBackKeyPressed){
                comScoreAnalytic.adEndEventCall(reducedRequirementsStreamingAnalytics, TAG);
            }
            trackEventAdVideo(AppConst.AD_EXIT);
        }

        // A content teardown before completion reports a STOP event with the last known position.
        if (!isCompleted) {
            if (player.isContentPlaying()) {
                comScoreAnalytic.adEndEventCall(reducedRequirementsStreamingAnalytics, TAG);
                trackEventWithDimensionAndMetrics(AppConst.STOP_M, AppConst.CONTENT_INCOMPLETE_GA);
            }
        }
        // Released after the playing-state checks above, which still need a live player.
        player.release();
            mainActivity.isBackKeyPressed = false;

        // Drops the pending 1200 ms runnable so it cannot touch analytics after destroy.
        if (handlerPause != null)  handlerPause.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBuffering() {
        // The spinner is shown only when the loading text is not already visible.
        if (!tvVideoLoadingText.isShown()) {
            progressBarVideoPlay.setVisibility(View.VISIBLE);
        }
        // BUFFER is sent once per play stretch; onReady with content playing clears
        // isBufferingCalled so a later stall is reported again.
        if (!isBufferingCalled) {
            if (!player.isAdPlaying()) {
                trackEventWithDimension(AppConst.BUFFER_M);
                isBufferingCalled = true;
            }
        }
    }

    @Override
    public void onReady(boolean playWhenReady, long videoDuration) {
        if(playerView!=null){
            playerView.setVisibility(View.VISIBLE);
            LogUtil.getInstance().i(TAG,videoDuration+"==onCreateView: onReady=="+player.isAdPlaying());
        }
        tvVideoLoadingText.setVisibility(View.INVISIBLE);
        progressBarVideoPlay.setVisibility(View.INVISIBLE);
        if (playWhenReady) {
            // Any ready, playing state clears the app-wide retry and next counter.
            AppConst.RETRY_AND_NEXT_COUNTER = 0;
            if (!player.isAdPlaying()) {
                isBufferingCalled = false;
                if (isComScoreStopCalled) {
                    isComScoreStopCalled = false;

                    comScoreAnalytic.mediaContentCall(reducedRequirementsStreamingAnalytics, videoDuration * 1000, myMedia);
                }
                contentTotalDurationInSec = videoDuration;
                // The first content ready reports PLAY and every later one reports RESUME.
                if (isVideoPlayCalled) {
                    trackEventWithDimension(AppConst.RESUME_M);
                } else {
                    trackEventWithDimension(AppConst.PLAY_M);
                    isVideoPlayCalled = true;
                }
            } else {
                // During an ad the same duration argument is kept as the ad length in
                // milliseconds.
                adTotalDurationInMilli = videoDuration * 1000;
            }
        } else {
            // playWhenReady false means paused: close the comScore session once and send PAUSE.
            if (!isComScoreStopCalled) {
                isComScoreStopCalled = true;
                comScoreAnalytic.stopMediaEventCall(reducedRequirementsStreamingAnalytics, TAG);
            }
            trackEventWithDimension(AppConst.PAUSE_M);
        }

    }

    @Override
    public void onCompleted() {
        // Set before notifying so onPause and onDestroy skip their Pause and Stop events.
        // Resetting isAdCounterPending re-arms the AD_COUNTER increment.
        isCompleted = true;
        isAdCounterPending = true;
        if (mListener != null) {
            // VIDEO_COMPLETE marks normal completion; onError sends VIDEO_ERROR instead.
            mListener.onCompleted(AppConst.VIDEO_COMPLETE);
        }
        if (!isComScoreStopCalled) {
            isComScoreStopCalled = true;
            comScoreAnalytic.stopMediaEventCall(reducedRequirementsStreamingAnalytics, TAG);
        }
        trackEventWithDimensionAndMetrics(AppConst.COMPLETE_M, AppConst.CONTENT_COMPLETE_GA);
    }

    @Override
    public void onError(Exception error) {
        // isCompleted stays false here, so onDestroy may still send STOP if content is playing.
        if (mListener != null) {
            mListener.onCompleted(AppConst.VIDEO_ERROR);
        }
        if (!isComScoreStopCalled) {
            isComScoreStopCalled = true;
            comScoreAnalytic.stopMediaEventCall(reducedRequirementsStreamingAnalytics, TAG);
        }
    }

    @Override
    public void onShowNextVideoOverlay() {
        // The overlay appears only when a next item exists; its title was set in onCreateView.
        if (nextMyMedia != null)
            llNextVideoOverlayContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideNextVideoOverlay() {
        llNextVideoOverlayContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void playerEverySecondVOD(int seconds, int totalDuration) {
        contentCurrentDurationInSec = seconds;
        if (player != null && player.isContentPlaying()) {

            try {
                // Counts this video toward ad frequency once, after content passes
                // getMediaPlayingStateInSec seconds. isAdCounterPending then blocks further
                // increments until onCompleted.
                if (isAdCounterPending && !player.isAdPlaying()
                        && contentCurrentDurationInSec > mainActivity.myAppStaticData.getAppConfig().getMediaPlayingStateInSec()) {
                    // Example: with getMediaPlayingStateInSec 10, the tick at second 11 raises
                    // AD_COUNTER, and onCreateView of the next video uses the new value.
                    mainActivity.AD_COUNTER++;
                    isAdCounterPending = false;
                    LogUtil.getInstance().e("VIDEO COUNTER",
                            miCategory.getVideosPerAdvertisement() + "===" + mainActivity.AD_COUNTER);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // Integer percentage: 30 of 120 seconds gives 25 and sends the 25% event. A
                // totalDuration of 0 throws ArithmeticException, which the catch below logs, and
                // no event is sent.
                int ratio = (seconds * 100) / totalDuration;

                // Track video Progress event
                if (ratio >= 25 && !flag25) {
                    flag25 = true;
                    trackEventWithDimension("25%", contentCurrentDurationInSec);
                    // Returning means one quartile per tick: a seek from 10% to 80% sends 25% now,
                    // then 50% and 75% on the next two ticks.
                    return;
                }
                // Track video Progress event
                if (ratio >= 50 && !flag50) {
                    flag50 = true;
                    trackEventWithDimension("50%", contentCurrentDurationInSec);
                    return;
                }
                // Track video Progress event
                if (ratio >= 75 && !flag75) {
                    flag75 = true;
                    trackEventWithDimension("75%", contentCurrentDurationInSec);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void playerEverySecondLive(int seconds) {
        // Live streams only record position; no quartile or ad-counter logic applies.
        contentCurrentDurationInSec = seconds;
    }


    // Ad video event tracking
    @Override
    public void onAdEvent(AdEvent event) {
        switch (event.getType()) {
            case CONTENT_RESUME_REQUESTED:// Main content resumes after the ad
                if (player != null)
                    contentTotalDurationInSec = player.getTotalDuration() / 1000;
                break;
            case ALL_ADS_COMPLETED:
                if (!isDestroyCalled) {
                    try {

                        trackEventAdVideo(AppConst.PRE_ROLL_COMPLETE);

                        // Closes the ad session if open; the content session opens just below.
                        if (!isComScoreStopCalled) {
                            isComScoreStopCalled = true;
                            isComScorePause = true;
                            comScoreAnalytic.adEndEventCall(reducedRequirementsStreamingAnalytics, TAG);
                        }
                        // Always true here, since the block above sets it or it was already set,
                        // so content tracking starts after every ad break.
                        if (isComScoreStopCalled) {
                            isComScoreStopCalled = false;
                            // media content starts here
                            comScoreAnalytic.mediaContentCall(reducedRequirementsStreamingAnalytics, contentTotalDurationInSec * 1000, myMedia);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Same PLAY or RESUME choice as onReady, so an ad-first start still counts a
                    // single PLAY.
                    if (isVideoPlayCalled) {
                        trackEventWithDimension(AppConst.RESUME_M);
                    } else {
                        trackEventWithDimension(AppConst.PLAY_M);
                        isVideoPlayCalled = true;
                    }
                }
                break;
            case STARTED:
                // An ad session opens only when none is open; the duration comes from the player
                // in milliseconds.
                if (isComScoreStopCalled) {
                    isComScoreStopCalled = false;
                    if (player != null)
                        adTotalDurationInMilli = player.getTotalDuration();
                    comScoreAnalytic.mediaAdCall(reducedRequirementsStreamingAnalytics, adTotalDurationInMilli);
                }
                trackEventAdVideo(AppConst.PRE_ROLL_PLAY);
                break;
            case SKIPPED:
                trackEventAdVideo(AppConst.CLICK_SKIP_AD);
                break;
            default:
                break;
        }
    }


    /**
     * Overload with a play position in seconds, used for the quartile events.
     */
    private void trackEventWithDimension(String eventAction, long playTime) {
        if (AppConst.isGoogleAnalyticsEnable) {
            try {
                googleAnalytic.trackEventWithDimension(AppConst.EVENT_CATEGORY_VIDEO, eventAction,
                        myMedia.getTitle(),
                        playTime, screenName,
                        myMedia.getId(), contentType, myMedia.getVideo().getBitrate() + "");

                Log.i(TAG, "Video &&&& " + eventAction + " &&&& " + myMedia.getTitle() + " &&&& " + playTime
                        + " &&&& " + miCategory.getName() + " &&&& " + myMedia.getId()
                        + " " + contentType + " &&&& " + myMedia.getVideo().getBitrate());


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void trackEventWithDimension(String eventAction) {
        if (AppConst.isGoogleAnalyticsEnable) {
            try {
                googleAnalytic.trackEventWithDimension(AppConst.EVENT_CATEGORY_VIDEO, eventAction,
                        myMedia.getTitle(),
                        screenName,
                        myMedia.getId(), contentType, myMedia.getVideo().getBitrate() + "");

                Log.i(TAG, "Video &&&& " + eventAction
                        + " &&&& " + myMedia.getTitle()
                        + " &&&& " + miCategory.getName()
                        + " &&&& " + myMedia.getId()
                        + " &&&&" + contentType
                        + " &&&& " + myMedia.getVideo().getBitrate());


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void trackEventWithDimensionAndMetrics(String eventAction, int onCompleteOrStop) {
        // Completion reports the full duration and a stop reports the last position: a 120 s video
        // stopped at 45 s sends 45.
        float currentTime = onCompleteOrStop == AppConst.CONTENT_COMPLETE_GA ? contentTotalDurationInSec : contentCurrentDurationInSec;
        if (AppConst.isGoogleAnalyticsEnable) {
            try {
                googleAnalytic.trackEventWithDimensionAndMatrices(AppConst.EVENT_CATEGORY_VIDEO, eventAction,
                        myMedia.getTitle(),
                        screenName,
                        myMedia.getId(), contentType,
                        contentTotalDurationInSec + "", myMedia.getVideo().getBitrate(), currentTime, onCompleteOrStop);

                Log.i(TAG, "Cm1  " + contentTotalDurationInSec + "  CM2   " + currentTime);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void trackEventAdVideo(String eventAction) {
        // Unlike the other tracking helpers, this sends without checking isGoogleAnalyticsEnable
        // or catching exceptions.
        googleAnalytic.adEventAnalytics(AppConst.EVENT_CATEGORY_VIDEO, eventAction, myMedia.getTitle());

    }
}
