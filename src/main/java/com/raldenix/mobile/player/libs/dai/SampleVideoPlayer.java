/*
 * Holds one SimpleExoPlayer bound to the PlayerView for its whole life. setStreamUrl prepares an
 * HLS source and restarts a one-second tick on the main looper. play and pause only flip
 * playWhenReady, so setStreamUrl must come first for anything to load. The ExoPlayer listener and
 * the tick both report to the same MyPlayerEvent. After release the player field is null:
 * setStreamUrl, play and pause then do nothing, and getDuration returns 0.
 */
package com.raldenix.mobile.player.libs.dai;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.raldenix.mobile.R;
import com.raldenix.mobile.player.libs.MyPlayerEvent;
import com.raldenix.mobile.utility.LogUtil;

/**
 * Plays a DAI stream (HLS) on the given PlayerView and reports to MyPlayerEvent as PlayerManager
 * does: onBuffering, onReady with the duration in seconds (0 for live), onCompleted, onError, and
 * once a second playerEverySecondVOD (after the position passes 0) or, while play is requested,
 * playerEverySecondLive.
 */
public class SampleVideoPlayer {
    private static final String TAG = SampleVideoPlayer.class.getSimpleName();
    /**
     * Delay between tick runs, so the live counter advances about once per second of playing.
     */
    private static final long TICK_MILLIS = 1000;

    private final PlayerView playerView;
    private final MyPlayerEvent myPlayerEvent;
    private final DataSource.Factory dataSourceFactory;
    /**
     * The tick runs on the main thread, and release and setStreamUrl remove it from this same
     * handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SimpleExoPlayer player;
    /**
     * Set by setStreamUrl and not cleared anywhere in this class, release included.
     */
    private boolean streamRequested = false;
    /**
     * Counts ticks seen while a live window is playing, and each setStreamUrl resets it to 0.
     * Three playing ticks, a paused one, then another report 1, 2, 3, 4.
     */
    private int liveCurrentPlayDurationCounter;

    private final Player.EventListener eventListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int state) {
            switch (state) {
                case Player.STATE_BUFFERING:
                    myPlayerEvent.onBuffering();
                    break;
                case Player.STATE_READY:
                    // Integer division turns milliseconds into whole seconds, so 30500 becomes 30.
                    // A dynamic (live) window reports 0.
                    myPlayerEvent.onReady(playWhenReady, player.isCurrentWindowDynamic() ? 0 : player.getDuration() / 1000);
                    break;
                case Player.STATE_ENDED:
                    myPlayerEvent.onCompleted();
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            LogUtil.getInstance().e(TAG, "onPlayerError: " + e.getSourceException());
            // With the tick stopped, no progress events follow onError until setStreamUrl posts
            // the tick again.
            handler.removeCallbacks(tick);
            myPlayerEvent.onError(e);
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player.isCurrentWindowDynamic()) {
                // Paused seconds are skipped, so the counter measures played time, not elapsed
                // time.
                if (player.getPlayWhenReady()) {
                    liveCurrentPlayDurationCounter++;
                    myPlayerEvent.playerEverySecondLive(liveCurrentPlayDurationCounter);
                }
            } else if (player.getCurrentPosition() > 0) {
                myPlayerEvent.playerEverySecondVOD((int) (player.getCurrentPosition() / 1000), (int) (player.getDuration() / 1000));
            }
            // Reposts itself, so the loop ends only through removeCallbacks in onPlayerError,
            // setStreamUrl or release.
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    public SampleVideoPlayer(Context context, PlayerView playerView, MyPlayerEvent myPlayerEvent) {
        this.playerView = playerView;
        this.myPlayerEvent = myPlayerEvent;
        // Uses the app name as the user agent and the default timeouts, and the final true allows
        // redirects between http and https.
        this.dataSourceFactory = new DefaultHttpDataSourceFactory(context.getString(R.string.app_name), DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);
        player = ExoPlayerFactory.newSimpleInstance(context, new DefaultRenderersFactory(context), new DefaultTrackSelector(new AdaptiveTrackSelection.Factory()));
        player.addListener(eventListener);
        playerView.setPlayer(player);
    }

    /**
     * With controls enabled, a tap on the player view pauses or resumes.
     */
    public void enableControls(boolean doEnable) {
        playerView.setUseController(doEnable);
    }

    /**
     * Prepares the stream at url; play starts it. Nothing happens once released.
     */
    public void setStreamUrl(String url) {
        if (player == null) {
            return;
        }
        LogUtil.getInstance().i(TAG, "setStreamUrl: " + url);
        streamRequested = true;
        liveCurrentPlayDurationCounter = 0;
        player.prepare(new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url)));
        // Removing before posting keeps a single tick chain, so calling this twice does not double
        // the live counter. The first tick fires one second later.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MILLIS);
    }

    /**
     * True once a stream has been given to play.
     */
    public boolean isStreamRequested() {
        return streamRequested;
    }

    public void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * In milliseconds; 0 while not known or once released.
     */
    public long getDuration() {
        // The library's unset sentinel is mapped to 0 so callers never see a negative duration.
        if (player == null || player.getDuration() == C.TIME_UNSET) {
            return 0;
        }
        return player.getDuration();
    }

    /**
     * Stops the ticks and releases the player.
     */
    public void release() {
        // The tick is removed first so it cannot run after player becomes null.
        handler.removeCallbacks(tick);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
