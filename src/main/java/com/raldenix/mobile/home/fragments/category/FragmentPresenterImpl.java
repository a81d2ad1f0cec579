/*
 * Relays callbacks to the FragmentView given at construction. Category clicks pass through
 * unchanged, and a dialog's OK press calls onOkButtonClicked and logs the requestCode without
 * using the Dialog.
 */
package com.raldenix.mobile.home.fragments.category;

import android.app.Dialog;

import com.raldenix.mobile.data.models.MiCategory;
import com.raldenix.mobile.utility.LogUtil;

public class FragmentPresenterImpl implements FragmentContract.FragmentPresenter {

    private static final String TAG = "PlFragmentPresenterImpl";
    private FragmentContract.FragmentView fragmentView;

    /**
     * Package-private, so only code in this package can create it.
     */
    FragmentPresenterImpl(FragmentContract.FragmentView fragmentView) {
        this.fragmentView = fragmentView;
    }

    @Override
    public void dialogOKButtonPressed(Dialog dialog, int requestCode) {
        fragmentView.onOkButtonClicked();
        LogUtil.getInstance().i(TAG, requestCode + "=dialogOKButtonPressed: ");
    }

    @Override
    public void onCategoryItemClicked(MiCategory miCategory, int itemPosition, boolean isWatchAll) {
        fragmentView.onCategoryItemClicked(miCategory, itemPosition, isWatchAll);
    }


}
