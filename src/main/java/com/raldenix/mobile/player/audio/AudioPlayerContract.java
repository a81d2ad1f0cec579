package com.raldenix.mobile.player.audio;

import android.widget.SeekBar;

import com.raldenix.mobile.player.libs.MyPlayerEvent;

/**
 * Contract between the audio player, its presenter and the screen that hosts it.
 */
public interface AudioPlayerContract {

    /**
     * The view takes the player's events and its seek bar's changes.
     */
    interface AudioPlayerView extends MyPlayerEvent, SeekBar.OnSeekBarChangeListener {
        void updateDescription(String description);
    }

    /**
     * A marker: the presenter's method is package-private.
     */
    interface AudioPlayerPresenter {
    }

    interface OnAudioCompletionListener {
        /**
         * code is AppConst.AUDIO_COMPLETE or AppConst.AUDIO_ERROR.
         */
        void onAudioCompleted(int code);

        void onPlayIconClicked();
    }
}
