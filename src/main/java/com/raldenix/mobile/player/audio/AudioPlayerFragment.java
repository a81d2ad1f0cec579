/*
 * Plays one audio-on-demand item inside MainActivity. It connects a PlayerManager, which may play
 * a VAST pre-roll ad first, to a seek bar, a play/pause button and a mute button, and reports
 * playback to comScore streaming and Google Analytics. PlayerManager drives the fragment through
 * the view-contract callbacks: buffering, ready, per-second ticks, completion, error and ad
 * start/end. The IMA AdEvent stream switches the comScore session between ad and content. The
 * shared flag isComScoreStopCalled lets each start and stop call check whether a session is open.
 * Lifecycle order matters: onAttach builds the utility object that onCreateView needs, onResume
 * starts the player, onPause resets it and onDestroy releases it.
 */
package com.raldenix.mobile.player.audio;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.raldenix.mobile.player.libs.PlayerManager;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.utility.LogUtil;
import com.raldenix.mobile.utility.UtilityClass;

/**
 * The fragment is also the seek bar's change listener, registered in findViewById.
 */
public class AudioPlayerFragment extends Fragment implements AudioPlayerContract.AudioPlayerView {
    
    private static final String TAG = "PlayerFragment";
    private AudioPlayerPresenterImpl presenter;
    private PlayerManager player;
    private String screenName;
    /**
     * Set once the seek bar's max (in seconds) has been taken from the first content duration
     * seen, either by onReady or by the first per-second tick, and never cleared.
     */
    private boolean isMax = false;
    /**
     * True while no comScore session is open. Every start call clears it and every stop call sets
     * it, so a stop is only sent for an open session.
     */
    private boolean isComScoreStopCalled = false;
    private PlayerView playerView;
    private RelativeLayout rlAudioLayoutContainer;
    private MyMedia myMedia;
    private MiCategory miCategory;
    private MainActivity mainActivity;
    private UtilityClass utilityClass;
    private ComScoreAnalytic comScoreAnalytic;
    private GoogleAnalyticImpl googleAnalytic;
    private StreamingAnalytics reducedRequirementsStreamingAnalytics;
    /**
     * Content length in seconds, taken from onReady or CONTENT_RESUME_REQUESTED; reported as the
     * watched time on completion.
     */
    private long contentTotalDurationInSec = 0;
    /**
     * Ad length in milliseconds, passed to comScore when the ad starts.
     */
    private long adTotalDurationInMilli = 0;
    /**
     * Last position given by the per-second tick, in seconds; reported as the watched time when
     * playback stops early.
     */
    private long contentCurrentDurationInSec = 0;
    /**
     * Each quartile flag lets its milestone event fire only once per fragment.
     */
    private boolean flag25 = false;
    private boolean flag50 = false;
    private boolean flag75 = false;
    private boolean isCompleted = false;
    /**
     * Tells the first content start (PLAY) apart from later ones (RESUME).
     */
    private boolean isVideoPlayCalled = false;
    /**
     * Limits the BUFFER event to one per stall; it is cleared each time playback reaches the
     * playing state.
     */
    private boolean isBufferingCalled = false;
    private ProgressBar progressBarVideoPlay;
    private boolean isAudioMute;
    private ImageView ivVolumeIcon;
    private ImageView ivPlayPause;
    private SeekBar sbAudioEpisode;
    private TextView tvAudioCurrentDuration;
    private TextView tvAudioTotalDuration;
    private TextView tvVideoLoadingText;
    private TextView tvAudioDescription;
    private AudioPlayerContract.OnAudioCompletionListener mListener;
    /**
     * True until this play-through has counted toward MainActivity.AD_COUNTER; onCompleted re-arms
     * it.
     */
    private boolean isAdCounterPending = true;
    private AppConfig config;
    
    /**
     * The caller's objects go straight into fields, and onCreateView dereferences miCategory,
     * myMedia and config, so none of them may be null.
     */
    public static AudioPlayerFragment newInstance(AudioPlayerContract.OnAudioCompletionListener onAudioCompletionListener, MiCategory miCategory, MyMedia myMedia, AppConfig config) {
        AudioPlayerFragment fragment = new AudioPlayerFragment();
        fragment.mListener = onAudioCompletionListener;
        fragment.miCategory = miCategory;
        fragment.myMedia = myMedia;
        fragment.config = config;
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_audio, container, false);
        // The rest of the class reads and writes MainActivity's shared fields (AD_COUNTER,
        // menuNameForGA, isBackKeyPressed, rotation control); any other host activity throws
        // ClassCastException here.
        mainActivity = (MainActivity) getActivity();
        presenter = new AudioPlayerPresenterImpl(this);
        
        // Must run before the listeners below, which use the views it finds; it also uses
        // utilityClass, which onAttach has already built.
        findViewById(view);
        
        comScoreAnalytic = new ComScoreAnalytic(miCategory.getContext(), miCategory.getName(), config, getContext());
        reducedRequirementsStreamingAnalytics = new StreamingAnalytics();
        googleAnalytic = new GoogleAnalyticImpl(getContext(), mainActivity.myAppStaticData.getAppConfig().getPlatformName());
        screenName = utilityClass.navigationName(mainActivity.menuNameForGA, miCategory.getName());
        googleAnalytic.trackSubScreenView(screenName, myMedia.getId(), myMedia.getTitle(), AppConst.STR_AOD_GA, myMedia.getVideo().getBitrate());
        
        // The category's ad is only requested once every "videos per advertisement" items
        String vastUrl = "";
        // With videosPerAdvertisement 3, an AD_COUNTER of 0 or 3 picks the category ad, while 1,
        // 2, 4 and 5 leave the URL empty.
        if (miCategory.getVideosPerAdvertisement() <= 1 || mainActivity.AD_COUNTER <= 0 || mainActivity.AD_COUNTER % miCategory.getVideosPerAdvertisement() == 0)vastUrl = miCategory.getVastURL();
        // Marks no session open, so the first ad STARTED event or, when no ad plays, the first
        // playing onReady opens one.
        isComScoreStopCalled = true;
        // When the category URL was not chosen or is missing, the app-wide VAST URL from config is
        // used instead.
        if (vastUrl == null || vastUrl.isEmpty())vastUrl = config.getVastUrl();
        player = new PlayerManager(getActivity(), mainActivity.myAppStaticData.getAppConfig(), vastUrl, this, playerView);
        if (playerView != null) {
            // Stays hidden until the first onReady.
            playerView.setVisibility(View.INVISIBLE);
            LogUtil.getInstance().i(TAG, "onCreateView: " + playerView);
            
        }

        // Toggles on the player's own content-playing state rather than a stored flag, and sets
        // the icon to the action the next tap will take; nothing happens while the player is null.
        ivPlayPause.setOnClickListener(v -> {
            if (player != null) {
                if (player.isContentPlaying()) {
                    player.pausePlayer();
                    ivPlayPause.setBackgroundResource(R.drawable.play_small);
                } else {
                    player.resumePlayer();
                    ivPlayPause.setBackgroundResource(R.drawable.pause_small);
                }
                if (mListener != null) mListener.onPlayIconClicked();
                LogUtil.getInstance().i(TAG, "onCreateView: pause Audio");
            }
        });

        ivVolumeIcon.setOnClickListener(v -> {
            // Mute is ignored until the seek bar is enabled, which happens only on a content
            // onReady or a content tick, so taps during an ad do nothing.
            if (sbAudioEpisode.isEnabled()) {
                if (isAudioMute) {
                    ivVolumeIcon.setImageResource(R.drawable.speaker_on);
                    isAudioMute = false;
                    player.setVolume(1f);
                } else {
                    ivVolumeIcon.setImageResource(R.drawable.speaker_off);
                    isAudioMute = true;
                    player.setVolume(0f);
                }
            }
        });
        
        return view;
    }
    
    private void findViewById(View view) {
        playerView = view.findViewById(R.id.player_view);
        progressBarVideoPlay = view.findViewById(R.id.progress_bar);
        // The spinner, the controls container and the seek bar start hidden or disabled; onReady
        // reveals them once content is ready.
        progressBarVideoPlay.setVisibility(View.INVISIBLE);
        tvVideoLoadingText = view.findViewById(R.id.tv_loading_text);
        ivPlayPause = view.findViewById(R.id.iv_play_pause);
        ivPlayPause.setBackgroundResource(R.drawable.pause_small);
        ivVolumeIcon = view.findViewById(R.id.iv_volume_icon);
        sbAudioEpisode = view.findViewById(R.id.sb_audio_episode);
        tvAudioCurrentDuration = view.findViewById(R.id.tv_audio_current_duration);
        tvAudioTotalDuration = view.findViewById(R.id.tv_audio_total_duration);
        // onProgressChanged receives both user drags and the programmatic setProgress calls, which
        // are told apart by fromUser.
        sbAudioEpisode.setOnSeekBarChangeListener(this);
        sbAudioEpisode.setProgress(0);
        sbAudioEpisode.setEnabled(false);
        rlAudioLayoutContainer = view.findViewById(R.id.rl_audio_layout_container);
        rlAudioLayoutContainer.setVisibility(View.GONE);
        tvAudioDescription = view.findViewById(R.id.tv_audio_description);
        
        // A failed font lookup only leaves the loading text in its default typeface.
        try {
            tvVideoLoadingText.setTypeface(utilityClass.getFontFamily(getString(R.string.video_player_loading_font_family)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onBuffering() {
        // The spinner is shown only when the loading text is not already visible.
        if (!tvVideoLoadingText.isShown()) progressBarVideoPlay.setVisibility(View.VISIBLE);
        if (!isBufferingCalled) {
            trackEventWithDimension(AppConst.BUFFER_M);
            isBufferingCalled = true;
        }
    }
    
    @Override
    public void onReady(boolean isPlaying, long playerTotalDurationInSecond) {
        // Called for ads as well as content, with isPlaying false on pause and true on play; the
        // duration argument is in seconds.
        playerView.setVisibility(View.VISIBLE);
        LogUtil.getInstance().i(TAG, "onCreateView: " + "onReady==" + playerView);
        tvVideoLoadingText.setVisibility(View.INVISIBLE);
        progressBarVideoPlay.setVisibility(View.INVISIBLE);

        // The controls appear only for content; during an ad they stay as adStart left them.
        if (!player.isAdPlaying()) {
            rlAudioLayoutContainer.setVisibility(View.VISIBLE);
            
            if (!isMax) {
                sbAudioEpisode.setMax((int) playerTotalDurationInSecond);
                isMax = true;
                sbAudioEpisode.setEnabled(true);
            }
            mainActivity.rotationOff();
        }
        // Refreshes the description from the media summary on every ready call.
        presenter.updateLastItemState(myMedia);

        if (isPlaying) {
            isBufferingCalled = false;
            // A successful play zeroes the global retry/next counter.
            AppConst.RETRY_AND_NEXT_COUNTER = 0;
            if (!player.isAdPlaying()) {

                // Opens the content session only when none is open. After ALL_ADS_COMPLETED a
                // session is already open, so this step is skipped.
                if (isComScoreStopCalled) {
                    isComScoreStopCalled = false;
                    comScoreAnalytic.mediaContentCall(reducedRequirementsStreamingAnalytics, playerTotalDurationInSecond * 1000, myMedia);
                }
                contentTotalDurationInSec = playerTotalDurationInSecond;
                if (isVideoPlayCalled) {
                    trackEventWithDimension(AppConst.RESUME_M);
                } else {
                    trackEventWithDimension(AppConst.PLAY_M);
                    isVideoPlayCalled = true;
                }
            }else {
                // While an ad plays, the same argument is the ad's length, stored here in
                // milliseconds.
                adTotalDurationInMilli = playerTotalDurationInSecond * 1000;
            }
        } else {
            // Pausing closes the content session; the next playing onReady reopens it and sends
            // RESUME.
            if (!isComScoreStopCalled) {
                isComScoreStopCalled = true;
                comScoreAnalytic.stopMediaEventCall(reducedRequirementsStreamingAnalytics, TAG);
            }
            trackEventWithDimension(AppConst.PAUSE_M);
        }
    }
    
    @Override
    public void onCompleted() {
        mainActivity.rotationOff();
        // isCompleted keeps onDestroy from also reporting STOP, and re-arming the counter flag
        // lets a replay count again.
        isCompleted = true;
        isAdCounterPending = true;
        // The listener receives AUDIO_COMPLETE here and AUDIO_ERROR from onError, so it can tell
        // the two outcomes apart.
        if (mListener != null) mListener.onAudioCompleted(AppConst.AUDIO_COMPLETE);
        if (!isComScoreStopCalled) {
            isComScoreStopCalled = true;
            comScoreAnalytic.stopMediaEventCall(reducedRequirementsStreamingAnalytics, TAG);
        }
        // Reports the full content length as the watched time (see
        // trackEventWithDimensionAndMetrics).
        trackEventWithDimensionAndMetrics(AppConst.COMPLETE_M, AppConst.CONTENT_COMPLETE_GA);
    }
    
    @Override
    public void onError(Exception e) {
        mainActivity.rotationOff();
        e.printStackTrace();
        if (mListener != null) mListener.onAudioCompleted(AppConst.AUDIO_ERROR);
        if (!isComScoreStopCalled) {
            isComScoreStopCalled = true;
            comScoreAnalytic.stopMediaEventCall(reducedRequirementsStreamingAnalytics, TAG);
        }
    }
    
    @Override
    public void playerEverySecondVOD(int playerCurrentDurationInSecond, int playerTotalDurationInSecond) {
        
        // Recorded on every tick, before the content-playing check.
        contentCurrentDurationInSec = playerCurrentDurationInSecond;
        
        // The rest runs only while content is playing. The setProgress call has fromUser false, so
        // it never triggers a seek.
        if (player != null && player.isContentPlaying()) {
            sbAudioEpisode.setProgress(playerCurrentDurationInSecond);
            
            if (!isMax) {
                sbAudioEpisode.setMax(playerTotalDurationInSecond);
                isMax = true;
                sbAudioEpisode.setEnabled(true);
            }
            
            tvAudioCurrentDuration.setText(utilityClass.audioDisplayTime(playerCurrentDurationInSecond));
            tvAudioTotalDuration.setText(utilityClass.audioDisplayTime(playerTotalDurationInSecond));
            try {
                // Counts this item toward the ad rotation once it has played past the configured
                // threshold. For example, with a 10-second threshold the counter rises on the tick
                // at 11 s and not again until onCompleted re-arms the flag.
                if (isAdCounterPending && !player.isAdPlaying() && playerCurrentDurationInSecond > mainActivity.myAppStaticData.getAppConfig().getMediaPlayingStateInSec()) {
                    mainActivity.AD_COUNTER += 1;
                    isAdCounterPending = false;
                    LogUtil.getInstance().e("AUDIO COUNTER", miCategory.getVideosPerAdvertisement() + "===" + mainActivity.AD_COUNTER);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Integer percent: at 76 s of 300 s, 7600 / 300 = 25, which fires the 25% event. A
                // zero total throws ArithmeticException, which is caught below, so no milestone
                // fires.
                int completionPercent = (playerCurrentDurationInSecond * 100) / playerTotalDurationInSecond;
                // The else-if chain sends at most one milestone per tick. A seek from 10% to 80%
                // sends 25% on that tick, 50% on the next and 75% on the one after.
                if (completionPercent >= 25 && !flag25) {
                    flag25 = true;
                    trackEventWithDimension("25%",playerCurrentDurationInSecond);
                } else if (completionPercent >= 50 && !flag50) {
                    flag50 = true;
                    trackEventWithDimension("50%",playerCurrentDurationInSecond);
                } else if (completionPercent >= 75 && !flag75) {
                    flag75 = true;
                    trackEventWithDimension("75%",playerCurrentDurationInSecond);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    }

    @Override
    public void adCompleted() {
        LogUtil.getInstance().i(TAG, "adCompleted: ");
        mainActivity.rotationOff();
        // Brings back the controls that adStart hid.
        rlAudioLayoutContainer.setVisibility(View.VISIBLE);
        
    }
    
    @Override
    public void adStart(long adTotalDurationInSecond) {
        // Rotation is allowed during an ad and locked again by adCompleted, adError, onCompleted
        // and onError.
        mainActivity.rotationOn();
        rlAudioLayoutContainer.setVisibility(View.GONE);
        LogUtil.getInstance().i(TAG, "adStart: ");
    }
    
    @Override
    public void adError() {
        // Only restores the rotation lock that adStart released.
        mainActivity.rotationOff();
        
    }

    @Override
    public void updateDescription(String description) {
        tvAudioDescription.setText(description);
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. Progress is in seconds, so dragging to 90 seeks to 90000 ms.
        if (fromUser) {
            player.playerSeekTo(progress * 1000);
        }
        LogUtil.getInstance().d(TAG, "onProgressChanged() progress = [" + progress + "], fromUser = [" + fromUser + "]");
    }
    
    @Override
    public void onAdEvent(AdEvent adEvent) {
        LogUtil.getInstance().i(TAG, "onAdEvent: " + adEvent.getType().name());
        switch (adEvent.getType()) {
            case STARTED:
                try {
                    // Marks the ad session open so the next stop call closes it. The ad length
                    // read from the player is in milliseconds and overwrites any value onReady
                    // stored.
                    isComScoreStopCalled = false;
                    if (player != null) {
                        adTotalDurationInMilli = player.getTotalDuration();
                    }
                    comScoreAnalytic.mediaAdCall(reducedRequirementsStreamingAnalytics, adTotalDurationInMilli);
                    trackEventAdVideo(AppConst.PRE_ROLL_PLAY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CONTENT_RESUME_REQUESTED:
                // The player reports milliseconds here, and the division truncates: 184500 ms
                // gives 184 s, the length later passed to comScore.
                if (player != null) contentTotalDurationInSec = player.getTotalDuration() / 1000;
                break;
            case ALL_ADS_COMPLETED:
                try {
                    trackEventAdVideo(AppConst.PRE_ROLL_COMPLETE);
                    // Closes the ad session if one is open. Afterwards the flag is true on every
                    // path, so the next block always opens the content session with the content
                    // length stored so far.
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
                // Sends PLAY on the first content start and RESUME otherwise, the same rule
                // onReady applies.
                if (isVideoPlayCalled) {
                    trackEventWithDimension(AppConst.RESUME_M);
                } else {
                    trackEventWithDimension(AppConst.PLAY_M);
                    isVideoPlayCalled = true;
                }
                break;
        }
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built here because onCreateView runs after onAttach and needs it for fonts, the screen
        // name and the time labels.
        utilityClass = new UtilityClass(context);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener so later player callbacks skip it; every use checks for null.
        mListener = null;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Starts the media URL on each resume unless playback is on a remote device or the global
        // start switch is off; this pairs with the reset in onPause.
        if (!MainActivity.playingRemotely) if (AppConst.CAN_PLAYER_START) player.init(getActivity(), myMedia.getVideo().getUrl());
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // When the back key caused the pause, the reset is skipped and onDestroy releases the
        // player instead.
        if (!mainActivity.isBackKeyPressed) {
            // Only content playback counts as a user pause for analytics.
            if (player.isContentPlaying()) {
                if (!isComScoreStopCalled) {
                    isComScoreStopCalled = true;
                    comScoreAnalytic.stopMediaEventCall(reducedRequirementsStreamingAnalytics, TAG);
                }
                trackEventWithDimension(AppConst.PAUSE_M);
            }
            player.reset();
        }

        
    }
    
    @Override
    public void onDestroy() {
        // The exit and stop events are sent before release, while the player can still report its
        // state; STOP is skipped after onCompleted.
        if (player.isAdPlaying()) trackEventAdVideo(AppConst.AD_EXIT);
        if (!isCompleted && player.isContentPlaying()) trackEventWithDimensionAndMetrics(AppConst.STOP_M, AppConst.CONTENT_INCOMPLETE_GA);
        player.release();
        // Clears the back-key flag so the next player fragment's onPause resets normally.
        mainActivity.isBackKeyPressed = false;
        super.onDestroy();
    }
    
    /**
     * Overload that also sends a position in seconds, used for the quartile events.
     */
    private void trackEventWithDimension(String eventAction, long time) {
        if (AppConst.isGoogleAnalyticsEnable) {
            try {
                googleAnalytic.trackEventWithDimension(AppConst.EVENT_CATEGORY_AUDIO, eventAction, myMedia.getTitle(), time, screenName, myMedia.getId(), AppConst.STR_AOD_GA, myMedia.getVideo().getBitrate() + "");
                Log.i(TAG, "Video " + "&&&&" + " " + eventAction + " " + "&&&&" + " " + myMedia.getTitle() + " " + "&&&&" + " " + time + " " + "&&&&" + " " + miCategory.getName() + " " + "&&&&" + " " + myMedia.getId() + " AOD " + "&&&&" + " " + myMedia.getVideo().getBitrate());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private void trackEventWithDimension(String eventAction) {
        if (AppConst.isGoogleAnalyticsEnable) {
            try {
                googleAnalytic.trackEventWithDimension(AppConst.EVENT_CATEGORY_AUDIO, eventAction, myMedia.getTitle(), screenName, myMedia.getId(), AppConst.STR_AOD_GA, myMedia.getVideo().getBitrate() + "");
                Log.i(TAG, "Video " + "&&&&" + " " + eventAction + "" + " &&&& " + "" + myMedia.getTitle() + " &&&& " + miCategory.getName() + " &&&& " + myMedia.getId() + " &&&&" + "AOD &&&& " + myMedia.getVideo().getBitrate());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private void trackEventWithDimensionAndMetrics(String eventAction, int eventLabel) {
        
        // On completion the watched time is the full length, otherwise the last tick: stopping at
        // 120 s of 300 s reports 120, and finishing reports 300.
        float contentCurrentDurationInSecTemp = 0.0f;
        if (eventLabel == AppConst.CONTENT_COMPLETE_GA) {
            contentCurrentDurationInSecTemp = contentTotalDurationInSec;
        } else {
            contentCurrentDurationInSecTemp = contentCurrentDurationInSec;
        }
        
        if (AppConst.isGoogleAnalyticsEnable) {
            try {
                googleAnalytic.trackEventWithDimensionAndMatrices(AppConst.EVENT_CATEGORY_AUDIO, eventAction, myMedia.getTitle(), screenName, myMedia.getId(), AppConst.STR_AOD_GA, contentTotalDurationInSec + "", myMedia.getVideo().getBitrate(), contentCurrentDurationInSecTemp, eventLabel);
                LogUtil.getInstance().i(TAG, "Cm1  " + contentTotalDurationInSec + "  CM2   " + contentCurrentDurationInSecTemp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private void trackEventAdVideo(String eventAction) {
        // Sends regardless of AppConst.isGoogleAnalyticsEnable and without the try/catch the other
        // helpers use.
        googleAnalytic.adEventAnalytics(AppConst.EVENT_CATEGORY_AUDIO, eventAction, myMedia.getTitle());
    }
}
