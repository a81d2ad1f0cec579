/*
 * Callback contract for the player: it receives player state and errors, ad start, end and
 * failure, per-tick play time for VOD or live, and next-video overlay toggles; IMA ad events are
 * only logged unless an implementer overrides onAdEvent.
 */
package com.raldenix.mobile.player.libs;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.raldenix.mobile.utility.LogUtil;

public interface MyPlayerEvent extends AdEvent.AdEventListener {
    @Override
    default void onAdEvent(AdEvent adEvent) {
        LogUtil.getInstance().w("" + adEvent.getType());
    }

    /**
     * PlayerManager passes duration in seconds, or 0 when the current window is live.
     */
    void onReady(boolean isPlaying, long duration);

    void onError(Exception e);

    void onBuffering();

    void onCompleted();

    default void playerEverySecondVOD(int currentDuration, int totalDuration) {

    }

    default void playerEverySecondLive(int currentDuration) {

    }

    default void adError() {

    }

    default void adCompleted() {

    }

    default void adStart(long totalDuration) {

    }

    default void onShowNextVideoOverlay() {

    }

    default void onHideNextVideoOverlay() {

    }
}
