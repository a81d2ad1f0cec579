/*
 * Plays a dynamic-ad-insertion stream. On view creation it builds a player and an ads wrapper,
 * gives the wrapper a fallback stream URL, and asks it to request the stream for the media's DAI
 * key. It also keeps a next-up overlay that the player shows and hides. The player calls back
 * through MyPlayerEvent for buffering, ready, per-second progress, completion, error and ad
 * events, and those callbacks drive comScore start/stop calls and Google Analytics events. The
 * shared flags isAdPlaying and isComScoreStopCalled decide which measurement each callback
 * reports, so ad events must arrive to switch tracking between ads and content.
 */
package com.raldenix.mobile.player.video.dai;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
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
import com.raldenix.mobile.data.remote.API;
import com.raldenix.mobile.home.activity.MainActivity;
import com.raldenix.mobile.player.libs.MyPlayerEvent;
import com.raldenix.mobile.player.libs.dai.SampleAdsWrapper;
import com.raldenix.mobile.player.libs.dai.SampleVideoPlayer;
import com.raldenix.mobile.player.video.PlayerContract;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.utility.LogUtil;
import com.raldenix.mobile.utility.UtilityClass;

/**
 *
 * DAIPlayerFragment
 * A fragment which implements MyPlayerEvent and contains the DAI stream player
 * together with the Next Episode overlay.
 */
public class DAIPlayerFragment extends Fragment implements MyPlayerEvent {
    private static final String TAG = "DAIPlayerFragment";
    /**
     * Set only by newInstance and cleared in onDetach; after that, completion and error are no
     * longer reported to the listener.
     */
    private PlayerContract.OnContentVideoCompletionListener mListener;
    private SampleVideoPlayer mVideoPlayer;
    /**
     * Prefix and suffix placed around the video's DAI key to form the fallback stream URL built in
     * onCreateView and logged in onPause.
     */
    private String urlPre = API.getServer("https://pubads.g.doubleclick.net/") + "ssai/event/";
    private String urlPost = "/master.m3u8";
    /**
     * isComScoreStopCalled records that a comScore stop was sent since the last content or ad
     * start, so each stop path sends it at most once. isAdPlaying, set by ad events, routes ready,
     * progress and destroy handling to ad or content tracking.
     */
    private boolean isComScoreStopCalled = false, isAdPlaying;

    //Variables
    private MiCategory miCategory;
    private MyMedia myMedia, nextMyMedia;

    private AppConfig config;
    private StreamingAnalytics reducedRequirementsStreamingAnalytics;
    private ComScoreAnalytic comScoreAnalytic;
    private MainActivity mainActivity;


    private LinearLayout llNextVideoOverlayContainer;
    private TextView tvNextVideoOverLayTitle;
    private ProgressBar progressBarVideoPlay;
    private TextView tvVideoLoadingText;
    private UtilityClass utilityClass;

    /**
     * Content duration is kept in seconds and ad duration in milliseconds; onReady converts an
     * ad's 15 s into 15000.
     */
    private long contentTotalDurationInSec = 0, adTotalDurationInMilli = 0;
    /**
     * Milestone flags are set once and never reset in this class, so each percentage event fires
     * at most once per fragment.
     */
    private boolean flag25 = false;
    private boolean flag50 = false;
    /**
     * isVideoPlayCalled picks PLAY for the first playing state and RESUME afterwards;
     * isBufferingCalled limits BUFFER to one event until onReady reports playing again.
     */
    private boolean flag75 = false, isCompleted = false, isVideoPlayCalled = false,
            isBufferingCalled = false;
    private String contentType, screenName;
    private GoogleAnalyticImpl googleAnalytic;
    private PlayerView playerView;
    /**
     * Last position from either per-second callback; it is reported as the watched time when
     * content stops incomplete.
     */
    private long contentCurrentDurationInSec;


    public DAIPlayerFragment() {
        // Required empty public constructor
    }

    /**
     * Assigns the listener, category, media and config directly to fields while the arguments
     * Bundle stays empty. onCreateView dereferences miCategory and myMedia, so both must be
     * non-null.
     */
    public static DAIPlayerFragment newInstance(PlayerContract.OnContentVideoCompletionListener onCompletionListener, MiCategory miCategory, MyMedia currentMedia, MyMedia nextMedia, AppConfig config) {
        DAIPlayerFragment fragment = new DAIPlayerFragment();
        Bundle args = new Bundle();
        fragment.mListener = onCompletionListener;
        fragment.miCategory = miCategory;
        fragment.myMedia = currentMedia;
        fragment.nextMyMedia = nextMedia;
        fragment.config = config;
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        findViewById(view);
        // The cast requires the host to be MainActivity, whose menuNameForGA and myAppStaticData
        // are read below.
        mainActivity = (MainActivity) getActivity();
        comScoreAnalytic = new ComScoreAnalytic(miCategory.getContext(), miCategory.getName(), config, getContext());
        reducedRequirementsStreamingAnalytics = new StreamingAnalytics();
        screenName = utilityClass.navigationName(mainActivity.menuNameForGA, miCategory.getName());

        // Controls stay off while the ads wrapper is built and are turned on just before the
        // stream request.
        mVideoPlayer = new SampleVideoPlayer(view.getContext(), playerView, this);
        mVideoPlayer.enableControls(false);

        // Set up the ad display header.
        ViewGroup adUiContainer = view.findViewById(R.id.ad_ui_container);
        adUiContainer.setVisibility(View.VISIBLE);

        // Wrapper that handles Ad event callbacks.
        SampleAdsWrapper mSampleAdsWrapper = new SampleAdsWrapper(getContext(), mVideoPlayer, adUiContainer, this);

        // For a key "abc" this gives urlPre + "abc" + "/master.m3u8".
        String url = urlPre + myMedia.getVideo().getDaiKey() + urlPost;
        mSampleAdsWrapper.setFallbackUrl(url);
        mVideoPlayer.enableControls(true);
        // The fallback URL is set first so the wrapper already holds it when the request starts.
        mSampleAdsWrapper.requestAndPlayAds(myMedia.getVideo().getDaiKey());

        progressBarVideoPlay.setVisibility(View.INVISIBLE);

        // A null category context counts as VOD.
        if (miCategory.getContext() != null && miCategory.getContext().equalsIgnoreCase(AppConst.CATEGORY_CONTEXT_LS)) {
            contentType = AppConst.STR_LINEAR_GA;
        } else {
            contentType = AppConst.STR_VOD_GA;
        }

        //Google analitycs
        googleAnalytic = new GoogleAnalyticImpl(getContext(), mainActivity.myAppStaticData.getAppConfig().getPlatformName());

        // Set NextMedia on Overlay if available
        if (nextMyMedia != null) {
            tvNextVideoOverLayTitle.setText(getString(R.string.next_up) + nextMyMedia.getTitle());
        }
        // The player view stays hidden until onReady makes it visible.
        if (playerView != null) {
            playerView.setVisibility(View.INVISIBLE);
            LogUtil.getInstance().i(TAG, "onCreateView: " + url);
        }
        return view;
    }

    /**
     * find view by id
     *
     * @param view
     */
    private void findViewById(View view) {
        playerView = view.findViewById(R.id.player_view);
        progressBarVideoPlay = view.findViewById(R.id.progress_bar);
        tvVideoLoadingText = view.findViewById(R.id.tv_loading_text);

        llNextVideoOverlayContainer = view.findViewById(R.id.ll_next_video_overlay_container);
        tvNextVideoOverLayTitle = view.findViewById(R.id.tv_next_video_title);
        llNextVideoOverlayContainer.setVisibility(View.INVISIBLE);

        // A failed font lookup is printed and ignored, leaving the default typeface.
        try {
            tvNextVideoOverLayTitle.setTypeface(utilityClass.getFontFamily(getString(R.string.next_overlay_font_family)));
            tvVideoLoadingText.setTypeface(utilityClass.getFontFamily(getString(R.string.video_player_loading_font_family)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the system bars for full screen; any other orientation shows them again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            utilityClass.hideSystemBar(getActivity());
        } else {
            utilityClass.showSystemBar(getActivity());
        }

        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onPause() {
        super.onPause();
        LogUtil.getInstance().i(TAG, mainActivity.menuNameForGA +"=="+ "onPause:" + " " + urlPre + myMedia.getVideo().getDaiKey() + urlPost);
        // Acts only after a stream was requested. The comScore stop is skipped during an ad and
        // sent once via the flag; a later onReady with playing clears the flag and restarts
        // content measurement.
        if (mVideoPlayer != null && mVideoPlayer.isStreamRequested()) {
            if (!isAdPlaying && !isComScoreStopCalled) {
                isComScoreStopCalled = true;
                comScoreAnalytic.stopMediaEventCall(reducedRequirementsStreamingAnalytics, TAG);
            }
            mVideoPlayer.pause();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Playback is not resumed while MainActivity.playingRemotely is set.
        if (mVideoPlayer != null && mVideoPlayer.isStreamRequested() && !MainActivity.playingRemotely) {
            mVideoPlayer.play();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // An exit during an ad reports AD_EXIT. Otherwise, unless content completed, a STOP with
        // the last position is sent. The player is released only after these events.
        if (isAdPlaying) {
            trackEventAdVideo(AppConst.AD_EXIT);
        }

        if (!isCompleted && !isAdPlaying) {
            trackEventWithDimensionAndMetrics(AppConst.STOP_M, AppConst.CONTENT_INCOMPLETE_GA);
        }

        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        utilityClass = new UtilityClass(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * video buffering
     */
    @Override
    public void onBuffering() {
        // The spinner is shown only when the loading text is not already visible.
        if (!tvVideoLoadingText.isShown()) {
            progressBarVideoPlay.setVisibility(View.VISIBLE);
        }
        if (!isBufferingCalled) {
            trackEventWithDimension(AppConst.BUFFER_M);
            isBufferingCalled = true;
        }
    }

    /**
     * totalDurationInSecond is in seconds. A playing state resets the retry counter and buffer
     * flag, then branches on whether an ad or content is playing.
     */
    @Override
    public void onReady(boolean isPlaying, long totalDurationInSecond) {
        if (playerView != null) {
            playerView.setVisibility(View.VISIBLE);
            LogUtil.getInstance().i(TAG, totalDurationInSecond + "==onCreateView: onReady==" + isAdPlaying);
        }
        tvVideoLoadingText.setVisibility(View.INVISIBLE);
        progressBarVideoPlay.setVisibility(View.INVISIBLE);
        if (isPlaying) {
            isBufferingCalled = false;
            AppConst.RETRY_AND_NEXT_COUNTER = 0;
            if (!isAdPlaying) {
                // A set flag means comScore was stopped by a pause or onPause, so content
                // measurement restarts with a duration of 0.
                if (isComScoreStopCalled) {
                    isComScoreStopCalled = false;
                    comScoreAnalytic.mediaContentCall(reducedRequirementsStreamingAnalytics, 0, myMedia);
                }
                contentTotalDurationInSec = totalDurationInSecond;
                if (isVideoPlayCalled) {
                    trackEventWithDimension(AppConst.RESUME_M);
                } else {
                    trackEventWithDimension(AppConst.PLAY_M);
                    isVideoPlayCalled = true;
                }
            } else {
                adTotalDurationInMilli = totalDurationInSecond * 1000;
            }

        } else {
            // A non-playing ready state counts as a pause: comScore is stopped once, but PAUSE is
            // tracked every time.
            if (!isComScoreStopCalled) {
                isComScoreStopCalled = true;
                comScoreAnalytic.stopMediaEventCall(reducedRequirementsStreamingAnalytics, TAG);
            }
            trackEventWithDimension(AppConst.PAUSE_M);
        }
    }


    /**
     * video completed
     */
    @Override
    public void onCompleted() {
        // Set first so that onDestroy does not also send an incomplete STOP.
        isCompleted = true;
        if (mListener != null) {
            // The listener gets VIDEO_COMPLETE on completion and VIDEO_ERROR on error, so it can
            // tell the two outcomes apart.
            mListener.onCompleted(AppConst.VIDEO_COMPLETE);
        }
        if (!isComScoreStopCalled) {
            isComScoreStopCalled = true;
            comScoreAnalytic.stopMediaEventCall(reducedRequirementsStreamingAnalytics, TAG);
        }
        trackEventWithDimensionAndMetrics(AppConst.COMPLETE_M, AppConst.CONTENT_COMPLETE_GA);
    }

    /**
     * video error
     */
    @Override
    public void onError(Exception error) {
        // Errors use the same listener callback with VIDEO_ERROR. isCompleted stays false, so
        // onDestroy later reports an incomplete STOP.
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
        llNextVideoOverlayContainer.setVisibility(View.VISIBLE);
    }


    @Override
    public void onHideNextVideoOverlay() {
        llNextVideoOverlayContainer.setVisibility(View.INVISIBLE);
    }


    @Override
    public void playerEverySecondVOD(int playerCurrentDurationInSecond, int totalDurationInSecond) {
        contentCurrentDurationInSec = playerCurrentDurationInSecond;
        if (!isAdPlaying) {
            try {
                // Integer math: 450 of 1800 s gives 25. A zero total throws ArithmeticException,
                // which the catch swallows. The else-if chain fires one milestone per tick, so a
                // jump to 80% sends 25%, then 50%, then 75% over three ticks.
                int percentage = (playerCurrentDurationInSecond * 100) / totalDurationInSecond;
                if (percentage >= 25 && !flag25) {
                    flag25 = true;
                    trackEventWithDimension("25%", playerCurrentDurationInSecond);
                } else if (percentage >= 50 && !flag50) {
                    flag50 = true;
                    trackEventWithDimension("50%", playerCurrentDurationInSecond);
                } else if (percentage >= 75 && !flag75) {
                    flag75 = true;
                    trackEventWithDimension("75%", playerCurrentDurationInSecond);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void playerEverySecondLive(int playerCurrentDurationInSecond) {
        // A live stream has no total, so only the position is recorded.
        contentCurrentDurationInSec = playerCurrentDurationInSecond;
        LogUtil.getInstance().d(TAG, "playerEverySecondLive() called with: playerDurationInSecond = [" + playerCurrentDurationInSecond + "]");
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        // Log AdEvents.
        Log.i(TAG, "onAdEvent: " + adEvent.getType().name());
        switch (adEvent.getType()) {
            // Every ad progress tick marks an ad as playing.
            case AD_PROGRESS:
                isAdPlaying = true;
                break;
            case CONTENT_RESUME_REQUESTED:
                if (mVideoPlayer != null) {
                    // getDuration is in milliseconds; 1,800,000 becomes 1800 seconds.
                    contentTotalDurationInSec = mVideoPlayer.getDuration() / 1000;
                }
                break;

            case ALL_ADS_COMPLETED:
                // After the first check the flag is always true, so the second block always runs.
                // It clears the flag and starts content measurement with the duration in
                // milliseconds, so 1800 s is sent as 1,800,000.
                trackEventAdVideo(AppConst.PRE_ROLL_COMPLETE);
                isAdPlaying = false;
                try {
                    if (!isComScoreStopCalled) {
                        isComScoreStopCalled = true;
                        comScoreAnalytic.stopMediaEventCall(reducedRequirementsStreamingAnalytics, TAG);
                    }
                    if (isComScoreStopCalled) {
                        isComScoreStopCalled = false;
                        comScoreAnalytic.mediaContentCall(reducedRequirementsStreamingAnalytics, contentTotalDurationInSec * 1000, myMedia);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case STARTED:
                // Clearing the stop flag lets a later pause, completion or error send a stop for
                // the ad measurement.
                isAdPlaying = true;
                isComScoreStopCalled = false;
                if (mVideoPlayer != null) {
                    adTotalDurationInMilli = mVideoPlayer.getDuration();
                }
                comScoreAnalytic.mediaAdCall(reducedRequirementsStreamingAnalytics, adTotalDurationInMilli);
                trackEventAdVideo(AppConst.PRE_ROLL_PLAY);
                break;
            case SKIPPED:
                // A skip only clears the ad flag and makes no comScore call.
                isAdPlaying = false;
                break;

            default:
                break;

        }
    }

    /**
     * track google analytics event with dimension and attest name
     */

    private void trackEventWithDimension(String eventAction, long value) {
        // value is the playback position in seconds, for example 450 on the 25% tick of an 1800 s
        // video.
        if (AppConst.isGoogleAnalyticsEnable) {
            try {
                // value is in seconds and is sent as it is.
                googleAnalytic.trackEventWithDimension(AppConst.EVENT_CATEGORY_VIDEO, eventAction, myMedia.getTitle(), value, screenName
                        , myMedia.getId(), contentType, "" + myMedia.getVideo().getBitrate());
                Log.i(TAG, "Video &&&& " + eventAction + " &&&& " + myMedia.getTitle() + " &&&& " + value + " &&&& " +
                        miCategory.getName() + " &&&& " + myMedia.getId() + " " + contentType + " &&&& " + myMedia.getVideo().getBitrate());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * track google analytics event with dimension
     */

    private void trackEventWithDimension(String eventAction) {
        // Same event without a value.
        if (AppConst.isGoogleAnalyticsEnable) {
            try {
                googleAnalytic.trackEventWithDimension(AppConst.EVENT_CATEGORY_VIDEO, eventAction, myMedia.getTitle(), screenName
                        , myMedia.getId(), contentType, "" + myMedia.getVideo().getBitrate());
                Log.i(TAG, "Video &&&& " + eventAction + " &&&& " + myMedia.getTitle()+
                        " &&&& " +miCategory.getName() + " &&&& " + myMedia.getId() + " &&&&" + contentType + " &&&& " + myMedia.getVideo().getBitrate());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * track google analytics event with dimension and matrices of duration
     */

    private void trackEventWithDimensionAndMetrics(String eventAction, int isComplete) {
        // Completion reports the full duration and any other stop reports the last position;
        // stopping at 600 of 1800 s sends 600, while completing sends 1800. The total is also
        // passed as a string.
        float currentDuration;
        if (isComplete == AppConst.CONTENT_COMPLETE_GA) {
            currentDuration = contentTotalDurationInSec;
        } else {
            currentDuration = contentCurrentDurationInSec;
        }
        if (AppConst.isGoogleAnalyticsEnable) {
            try {
                googleAnalytic.trackEventWithDimensionAndMatrices(AppConst.EVENT_CATEGORY_VIDEO, eventAction, myMedia.getTitle(), screenName, myMedia.getId()
                        , contentType, "" + contentTotalDurationInSec, myMedia.getVideo().getBitrate(), currentDuration, isComplete);
                Log.i(TAG, "Cm1  " + contentTotalDurationInSec + "  CM2   " + currentDuration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * track google analytics event for add video
     */
    private void trackEventAdVideo(String eventAction) {
        // Sent regardless of AppConst.isGoogleAnalyticsEnable and without a try block.
        googleAnalytic.adEventAnalytics(AppConst.EVENT_CATEGORY_VIDEO, eventAction, myMedia.getTitle());
    }
}
