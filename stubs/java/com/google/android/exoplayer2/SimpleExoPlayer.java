/*
 * Stand-in for ExoPlayer 2.10's SimpleExoPlayer: a player that renders nothing but keeps real
 * playback state. prepare reads the media on a thread of its own (see the media sources) and goes
 * BUFFERING; a failed read ends in onPlayerError with a TYPE_SOURCE ExoPlaybackException, a
 * successful one in READY. The position is timed on SystemClock: it advances while READY and
 * playWhenReady, and on reaching the duration the player goes ENDED; a live (dynamic) window
 * never ends. A main-looper Handler times the end, so under Robolectric ShadowLooper.idleFor
 * moves playback on. When prepared with an AdsMediaSource whose loader has an ad for this player,
 * that ad plays first (isPlayingAd, its own duration and position), and the content then plays
 * from the position sought before. Listener callbacks run on the main thread.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    /** Not prepared, failed or released. */
    private static final int STATE_IDLE = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endCheck = this::checkEnd;

    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;
    /** Raised by every prepare and by release, so a read finishing later is dropped. */
    private int loadGeneration;

    private long contentDurationMs = C.TIME_UNSET;
    private boolean dynamic;

    private AdsLoader adsLoader;
    private boolean playingAd;
    private boolean adStarted;
    private long adDurationMs;
    /** Where the content plays from once the ad is over. */
    private long contentResumePositionMs;

    /** The position at positionTimeMs (SystemClock.elapsedRealtime). */
    private long positionMs;
    private long positionTimeMs;
    private float volume = 1f;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        final int generation = ++loadGeneration;
        adsLoader = mediaSource instanceof AdsMediaSource ? ((AdsMediaSource) mediaSource).getAdsLoader() : null;
        playingAd = false;
        adStarted = false;
        contentDurationMs = C.TIME_UNSET;
        dynamic = false;
        setState(STATE_BUFFERING);
        final AdsLoader loader = adsLoader;
        new Thread(() -> {
            try {
                MediaSource.Window window = mediaSource.load();
                long prerollMs = loader != null ? loader.awaitPrerollDurationMs(this) : C.TIME_UNSET;
                handler.post(() -> {
                    if (generation == loadGeneration) {
                        onLoaded(window, prerollMs);
                    }
                });
            } catch (IOException | RuntimeException e) {
                IOException error = e instanceof IOException ? (IOException) e : new IOException(e);
                handler.post(() -> {
                    if (generation == loadGeneration) {
                        onLoadError(error);
                    }
                });
            }
        }, "SimpleExoPlayer:Loader").start();
    }

    private void onLoaded(MediaSource.Window window, long prerollMs) {
        contentDurationMs = window.durationMs;
        dynamic = window.isDynamic;
        if (prerollMs != C.TIME_UNSET) {
            playingAd = true;
            adDurationMs = prerollMs;
            contentResumePositionMs = positionMs;
            positionMs = 0;
        } else {
            positionMs = clamp(positionMs);
        }
        positionTimeMs = SystemClock.elapsedRealtime();
        if (playingAd && playWhenReady) {
            adStarted = true;
            adsLoader.onAdStarted();
        }
        setState(STATE_READY);
        if (!playingAd && !dynamic && positionMs >= contentDurationMs) {
            checkEnd();
        }
    }

    private void onLoadError(IOException error) {
        state = STATE_IDLE;
        ExoPlaybackException exception = ExoPlaybackException.createForSource(error);
        for (EventListener listener : listeners) {
            listener.onPlayerError(exception);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        positionTimeMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        if (playingAd && state == STATE_READY) {
            if (!playWhenReady) {
                adsLoader.onAdPaused();
            } else if (adStarted) {
                adsLoader.onAdResumed();
            } else {
                adStarted = true;
                adsLoader.onAdStarted();
            }
        }
        notifyStateChanged();
        scheduleEnd();
    }

    public void seekTo(long positionMs) {
        seekTo(0, positionMs);
    }

    /**
     * There is one window, so windowIndex is not used. While the ad plays, this sets where the
     * content starts after it.
     */
    public void seekTo(int windowIndex, long positionMs) {
        long position = positionMs == C.TIME_UNSET ? 0 : Math.max(0, positionMs);
        if (playingAd) {
            contentResumePositionMs = position;
            return;
        }
        this.positionMs = clamp(position);
        positionTimeMs = SystemClock.elapsedRealtime();
        if (state == STATE_ENDED && this.positionMs < contentDurationMs) {
            setState(STATE_READY);
        }
        scheduleEnd();
    }

    /**
     * Of the ad while it plays, else of the content; C.TIME_UNSET until the media is read.
     */
    public long getDuration() {
        return playingAd ? adDurationMs : contentDurationMs;
    }

    /**
     * In the ad while it plays, else in the content.
     */
    public long getCurrentPosition() {
        long position = positionMs;
        if (state == STATE_READY && playWhenReady) {
            position += SystemClock.elapsedRealtime() - positionTimeMs;
        }
        long duration = getDuration();
        if (duration != C.TIME_UNSET && (playingAd || !dynamic)) {
            position = Math.min(position, duration);
        }
        return position;
    }

    public long getContentPosition() {
        return playingAd ? contentResumePositionMs : getCurrentPosition();
    }

    public boolean isCurrentWindowDynamic() {
        return dynamic;
    }

    public boolean isPlayingAd() {
        return playingAd;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    /**
     * 0 (muted) to 1; a change while the ad plays is reported to the ads loader.
     */
    public void setVolume(float volume) {
        if (this.volume == volume) {
            return;
        }
        this.volume = volume;
        if (playingAd && adStarted) {
            adsLoader.onAdVolumeChanged(volume);
        }
    }

    /**
     * Stops playback for good: no callback is sent after this.
     */
    public void release() {
        released = true;
        loadGeneration++;
        state = STATE_IDLE;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    private long clamp(long position) {
        if (contentDurationMs == C.TIME_UNSET || dynamic) {
            return position;
        }
        return Math.min(position, contentDurationMs);
    }

    private void setState(int state) {
        this.state = state;
        notifyStateChanged();
        scheduleEnd();
    }

    /**
     * Posted, so a listener added right after the call that changed the state hears it.
     */
    private void notifyStateChanged() {
        final boolean playWhenReady = this.playWhenReady;
        final int state = this.state;
        handler.post(() -> {
            if (!released) {
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        long duration = getDuration();
        if (state == STATE_READY && playWhenReady && duration != C.TIME_UNSET && (playingAd || !dynamic)) {
            handler.postDelayed(endCheck, Math.max(0, duration - getCurrentPosition()));
        }
    }

    private void checkEnd() {
        if (state != STATE_READY || getCurrentPosition() < getDuration()) {
            scheduleEnd();
            return;
        }
        if (playingAd) {
            playingAd = false;
            positionMs = clamp(contentResumePositionMs);
            positionTimeMs = SystemClock.elapsedRealtime();
            adsLoader.onAdEnded();
            scheduleEnd();
            if (!dynamic && positionMs >= contentDurationMs) {
                checkEnd();
            }
        } else {
            positionMs = contentDurationMs;
            positionTimeMs = SystemClock.elapsedRealtime();
            setState(STATE_ENDED);
        }
    }
}
