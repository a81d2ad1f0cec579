package com.raldenix.mobile.player.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Both setters use LiveData.setValue, so they must run on the main thread; getNextPlay exposes
 * the mutable holder itself.
 */
public class NextPlayerViewModel extends ViewModel {

    private MutableLiveData<Boolean> mNextValue = new MutableLiveData<>();
    private MutableLiveData<Integer> mNextPlay=new MutableLiveData<>();

    public void setNextValue(Boolean flag) {
        mNextValue.setValue(flag);
    }
    public LiveData<Boolean> getNextValue() {
        return mNextValue;
    }

    public MutableLiveData<Integer> getNextPlay() {
        return mNextPlay;
    }

    public void setNextPlay(Integer nextPlay) {
        mNextPlay.setValue(nextPlay);
    }
}
