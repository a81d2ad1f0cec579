package com.raldenix.mobile.player.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Both setters use LiveData.setValue, so they must run on the main thread; getmNextPlay exposes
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

    public MutableLiveData<Integer> getmNextPlay() {
        return mNextPlay;
    }

    public void setmNextPlay(Integer nextPlay) {
        mNextPlay.setValue(nextPlay);
    }
}
