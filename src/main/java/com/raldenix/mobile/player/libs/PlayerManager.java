/*
 * Wraps an ExoPlayer and an optional IMA ads loader for one PlayerView, and relays playback, ad
 * and timing events to a single MyPlayerEvent. The constructor fixes the ads loader and HTTP
 * source factory, and init builds a player, prepares the content (wrapped in an AdsMediaSource
 * when ads are on) and starts a repeating timer. Each timer tick hops to the view's thread, and
 * then through the handler to either the VOD overlay and position callbacks or the live counter.
 * Start window, position and auto-play are saved on state changes and errors so a later init can
 * resume, while reset and release stop ticks and free the player.
 */
package com.raldenix.mobile.player.libs;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.raldenix.mobile.R;
import com.raldenix.mobile.data.models.AppConfigStaticData;
import com.raldenix.mobile.root.app.AppConst;
import com.raldenix.mobile.utility.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Also serves as the factory AdsMediaSource uses to build ad media sources, and as the player's
 * own event listener.
 */
public final class PlayerManager implements AdsMediaSource.MediaSourceFactory, Player.EventListener {
    private static final String TAG = PlayerManager.class.getSimpleName();
    private final ImaAdsLoader adsLoader;
    private final DataSource.Factory dataSourceFactory;
    private SimpleExoPlayer player;
    private Activity activity;
    private MyPlayerEvent myPlayerEvent;
    private PlayerView playerView;
    private Timer timer;
    /**
     * Driven only by the IMA callbacks below; stays false when no ad tag was given.
     */
    private boolean isAdPlaying = false;
    private VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback = new VideoAdPlayer.VideoAdPlayerCallback() {
        @Override
        public void onPlay() {
            LogUtil.getInstance().i(TAG, "onPlay: ");
            isAdPlaying = true;
            if (myPlayerEvent != null && player != null) {
                // Reports the player's current duration in seconds, and sends it again on resume.
                myPlayerEvent.adStart(player.getDuration() / 1000);
            }
        }

        @Override
        public void onBuffering() {
            if (myPlayerEvent != null) {
                myPlayerEvent.onBuffering();
            }
        }

        @Override
        public void onVolumeChanged(int i) {
            LogUtil.getInstance().d(TAG, "onVolumeChanged() called with: i = [" + i + "]");
        }

        @Override
        public void onPause() {
            LogUtil.getInstance().i(TAG, "onPause: ");
            isAdPlaying = false;
        }

        @Override
        public void onLoaded() {
            LogUtil.getInstance().i(TAG, "onLoaded: ");
        }

        @Override
        public void onResume() {
            LogUtil.getInstance().i(TAG, "onResume: ");
            isAdPlaying = true;
            if (myPlayerEvent != null && player != null) {
                myPlayerEvent.adStart(player.getDuration() / 1000);
            }
        }

        @Override
        public void onEnded() {
            isAdPlaying = false;
            LogUtil.getInstance().i(TAG, "onEnded: ");
            if (myPlayerEvent != null) {
                myPlayerEvent.adCompleted();
            }
        }

        @Override
        public void onError() {
            isAdPlaying = false;
            if (myPlayerEvent != null) {
                myPlayerEvent.adError();
            }
            LogUtil.getInstance().i(TAG, "onError: ");
        }
    };
    /**
     * Supplies the overlay timing, in seconds, read on every VOD tick.
     */
    private AppConfigStaticData appStaticData;
    /**
     * Counts live ticks since the last init, not measured time; init sets it back to 0.
     */
    private int liveCurrentPlayDurationCounter;
    private TimerTask timerTask;
    /**
     * Start state restored by init: auto-play, window and position, kept up to date by
     * updateStartPosition.
     */
    private boolean startAutoPlay;
    private int startWindow = 0;
    private long startPosition = 0;
    /**
     * Set only by reset, so the second seek in init resumes content there; it is 0 before any
     * reset.
     */
    private long contentPosition;
    /**
     * Built without a looper, so messages run on the thread that created this manager. MSG_PLAYTIME
     * is the VOD tick and MSG_PLAYTIME_LIVE is the live tick.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (msg.what == AppConst.MSG_PLAYTIME) {
                    try {
                        if (player != null && !player.isCurrentWindowDynamic()) {
                            // The overlay window is in seconds. Example: duration 600,
                            // visible-before 20 and visible-for 10 give overlayStart 580 and
                            // overlayEnd 590. The overlay shows only while the position is
                            // strictly between them.
                            long overlayStart = (int) (player.getDuration() / 1000) - appStaticData.getOverlayVisibleBeforeInSec();
                            long overlayEnd = overlayStart + appStaticData.getOverlayVisibleForInSec();
                            if (player.getCurrentPosition() / 1000 > overlayStart && player.getCurrentPosition() / 1000 < overlayEnd) {
                                if (myPlayerEvent != null) {
                                    if (!player.isPlayingAd()) {
                                        myPlayerEvent.onShowNextVideoOverlay();
                                    }
                                }
                            } else {
                                if (myPlayerEvent != null) {
                                    myPlayerEvent.onHideNextVideoOverlay();
                                }
                            }
                            // Sent on every VOD tick, whether or not the overlay changed, so a
                            // listener can treat it as a clock.
                            if (myPlayerEvent != null) {
                                myPlayerEvent.playerEverySecondVOD((int) (player.getCurrentPosition() / 1000), (int) (player.getDuration() / 1000));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == AppConst.MSG_PLAYTIME_LIVE) {
                    try {
                        // Only ticks sent while playWhenReady is set reach here, so paused live
                        // time is not counted.
                        liveCurrentPlayDurationCounter++;
                        if (myPlayerEvent != null) {
                            myPlayerEvent.playerEverySecondLive(liveCurrentPlayDurationCounter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (myPlayerEvent != null) {
                    myPlayerEvent.onError(e);
                }
            }

            return true;
        }
    });

    public PlayerManager(Activity activity, AppConfigStaticData appStaticData, String adTagUrl, MyPlayerEvent myPlayerEvent, PlayerView playerView) {
        this.myPlayerEvent = myPlayerEvent;
        this.appStaticData = appStaticData;
        this.playerView = playerView;
        this.activity = activity;
        // A null or empty tag leaves ads off for the life of this manager, since adsLoader is
        // final.
        if (adTagUrl != null && adTagUrl.length() > 0) {
            ImaAdsLoader.Builder builder = new ImaAdsLoader.Builder(activity);
            // IMA ad events go to the listener, whose default only logs the type.
            builder.setAdEventListener(myPlayerEvent);
            adsLoader = builder.buildForAdTag(Uri.parse(adTagUrl));
        } else {
            adsLoader = null;
            isAdPlaying = false;
        }
        // The app name is the user agent; the last argument lets redirects cross between http and
        // https.
        this.dataSourceFactory = new DefaultHttpDataSourceFactory(activity.getString(R.string.app_name), DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);
        startAutoPlay = true;
    }

    /**
     * Call once per play session after construction or reset; a second call without reset leaves
     * the earlier player and timer running, unreferenced.
     */
    public void init(Context context, String videoURL) {
        try {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            // Picks English text tracks first, but accepts ones with no language tag.
            trackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder().setPreferredTextLanguage("en").setSelectUndeterminedTextLanguage(true).build());

            this.player = ExoPlayerFactory.newSimpleInstance(context, new DefaultRenderersFactory(activity), trackSelector);
            if (adsLoader != null) {
                // The ads loader is given the player before prepare, so it can follow content
                // playback.
                adsLoader.setPlayer(this.player);
            }

            playerView.setPlayer(player);
            MediaSource mediaSource = buildMediaSource(Uri.parse(videoURL));
            AdsMediaSource adsMediaSource = null;

            try {
                if (adsLoader != null) {
                    // Ads are inserted at the positions IMA requests, and each ad URI is built
                    // through createMediaSource on this class.
                    adsMediaSource = new AdsMediaSource(mediaSource, this, adsLoader, playerView);
                } else {
                    isAdPlaying = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The second seek replaces the position chosen by the first within the same window; on
            // a first init both are zero.
            player.seekTo(startWindow, startPosition);
            player.seekTo(contentPosition);

            if ((adsLoader != null) && adsMediaSource != null) {
                // Prepare runs after the seeks, so playback starts from the restored position.
                player.prepare(adsMediaSource);
            } else {
                player.prepare(mediaSource);
            }
            player.setPlayWhenReady(startAutoPlay);
            this.player.addListener(this);
            if (adsLoader != null) {
                adsLoader.addCallback(videoAdPlayerCallback);
            }
            liveCurrentPlayDurationCounter = 0;
            timer = new Timer();
            // The timer thread only posts to the view, so every player read and handler message
            // happens on the view's thread.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    playerView.post(() -> {
                        if (player == null) {
                            return;
                        }
                        if (player.isCurrentWindowDynamic()) {
                            if (player.getPlayWhenReady()) {//Live Played
                                handler.sendEmptyMessage(AppConst.MSG_PLAYTIME_LIVE);
                            }
                        } else {//VOD
                            // VOD ticks wait until the position has moved past zero, which skips
                            // the time before the first frame.
                            if (player.getCurrentPosition() > 0) {
                                handler.sendEmptyMessage(AppConst.MSG_PLAYTIME);
                            }
                        }
                    });
                }
            };
            timer.schedule(timerTask, AppConst.CALL_TASK_DELAY, AppConst.CALL_TASK_INTERVAL);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (myPlayerEvent != null) {
                myPlayerEvent.onError(ex);
            }
        }
    }

    /**
     * True from an ad's play or resume until its pause, end or error.
     */
    public boolean isAdPlaying() {
        return isAdPlaying;
    }

    /**
     * Keeps the ads loader, stops the ticks until the next init starts them again, and saves the
     * content position so the next init resumes there.
     */
    public void reset() {
        cancelTask();
        if (player != null) {
            contentPosition = player.getContentPosition();
            player.release();
            player = null;
            if (adsLoader != null) {
                adsLoader.setPlayer(null);
                adsLoader.removeCallback(videoAdPlayerCallback);
            }
        }
    }

    /**
     * Milliseconds, or 0 when there is no player; ExoPlayer returns C.TIME_UNSET while the
     * duration is unknown.
     */
    public long getTotalDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public MediaSource createMediaSource(Uri uri) {
        return buildMediaSource(uri);
    }

    /**
     * Ad media may be DASH, HLS or progressive; SmoothStreaming is accepted for content through
     * buildMediaSource but not offered for ads.
     */
    @Override
    public int[] getSupportedTypes() {
        return new int[]{C.TYPE_DASH, C.TYPE_HLS, C.TYPE_OTHER};
    }

    /**
     * The type is inferred from the URI's extension or path, so a URL without one is treated as
     * progressive.
     */
    private MediaSource buildMediaSource(Uri uri) {
        @C.ContentType int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default: {
                // init catches this and forwards it to onError.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        switch (state) {
            case Player.STATE_BUFFERING:
                if (myPlayerEvent != null) {
                    myPlayerEvent.onBuffering();
                }
                break;
            case Player.STATE_READY:
                if (myPlayerEvent != null) {
                    if (player.isCurrentWindowDynamic()) {
                        // Live windows have no fixed length, so duration 0 is sent.
                        myPlayerEvent.onReady(playWhenReady, 0);
                    } else {
                        myPlayerEvent.onReady(playWhenReady, player.getDuration() / 1000);
                    }
                }
                break;
            case Player.STATE_ENDED:
                if (myPlayerEvent != null) {
                    myPlayerEvent.onCompleted();
                }
                break;
        }

        // Keeps startAutoPlay, startWindow and startPosition equal to what the player shows right
        // now.
        updateStartPosition();
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        if (myPlayerEvent != null) {
            myPlayerEvent.onError(e);
        }
        if (isBehindLiveWindow(e)) {
            // A stream that fell behind its live window is not resumed at the old spot; the start
            // state is cleared so the next init goes back to the default position.
            clearStartPosition();
        } else {
            updateStartPosition();
            cancelTask();
        }
    }

    /**
     * Walks the whole cause chain of a source error, because the live-window exception may be
     * wrapped.
     */
    private boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    private void updateStartPosition() {
        if (player != null) {
            startAutoPlay = player.getPlayWhenReady();
            startWindow = player.getCurrentWindowIndex();
            // Negative positions are clamped to 0.
            startPosition = Math.max(0, player.getContentPosition());
        }
    }

    private void clearStartPosition() {
        startAutoPlay = true;
        startWindow = C.INDEX_UNSET;
        startPosition = C.TIME_UNSET;
        cancelTask();
    }

    /**
     * timer and timerTask are always set and cleared together, so checking one covers both; a
     * cancelled Timer cannot be reused, so init makes a new one.
     */
    private void cancelTask() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
            timer.cancel();
            timer = null;
        }

        if (handler != null) {
            // Drops ticks already queued, so no overlay or time callback fires after the stop.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Final teardown: unlike reset it also releases the ads loader and keeps no resume position.
     */
    public void release() {
        try {
            cancelTask();
            if (player != null) {
                player.release();
                player = null;
            }
            if (adsLoader != null) {
                adsLoader.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (myPlayerEvent != null) {
                myPlayerEvent.onError(e);
            }
        }
    }

    public boolean isContentPlaying() {
        // Means the player wants to play and no ad is running; it does not check buffering.
        return player != null && player.getPlayWhenReady() && !isAdPlaying;
    }

    /**
     * ExoPlayer takes volume from 0 (silent) to 1 (full).
     */
    public void setVolume(float volume) {
        if (player != null)
            player.setVolume(volume);
    }

    /**
     * Position in milliseconds within the current window; ignored when there is no player.
     */
    public void playerSeekTo(long currentDuration) {
        if (player != null)
            player.seekTo(currentDuration);
    }

    /**
     * Only sets playWhenReady; playback starts once the player is ready.
     */
    public void resumePlayer() {
        if (player != null)
            player.setPlayWhenReady(true);
    }

    public void pausePlayer() {
        if (player != null)
            player.setPlayWhenReady(false);
    }
}
