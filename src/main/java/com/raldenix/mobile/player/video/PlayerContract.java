package com.raldenix.mobile.player.video;

/**
 * Contract between the video players and the screens that host them.
 */
public interface PlayerContract {

    interface OnContentVideoCompletionListener {
        /**
         * playerState is AppConst.VIDEO_COMPLETE or AppConst.VIDEO_ERROR.
         */
        void onCompleted(int playerState);
    }
}
