/*
 * Presenter for the audio player screen that pushes the given media's summary into the view as its
 * description, each time onReady calls updateLastItemState.
 */
package com.raldenix.mobile.player.audio;

import com.raldenix.mobile.data.models.MyMedia;

class AudioPlayerPresenterImpl implements AudioPlayerContract.AudioPlayerPresenter {
    
    private AudioPlayerContract.AudioPlayerView audioPlayerView;
    
    AudioPlayerPresenterImpl(AudioPlayerContract.AudioPlayerView audioPlayerView) {
        this.audioPlayerView = audioPlayerView;
    }
    
    void updateLastItemState(MyMedia lastMediaItem) {
        audioPlayerView.updateDescription(lastMediaItem.getSummary());
    }
}
