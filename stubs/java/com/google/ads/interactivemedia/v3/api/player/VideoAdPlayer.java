/*
 * Stand-in for the IMA SDK's VideoAdPlayer (before 3.19, whose callbacks take no AdMediaInfo):
 * only the callback interface through which the stand-in ImaAdsLoader reports ad playback.
 */
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {

    interface VideoAdPlayerCallback {
        void onPlay();

        void onBuffering();

        /**
         * The volume in percent, 0 to 100.
         */
        void onVolumeChanged(int percentage);

        void onPause();

        void onLoaded();

        void onResume();

        void onEnded();

        void onError();
    }
}
