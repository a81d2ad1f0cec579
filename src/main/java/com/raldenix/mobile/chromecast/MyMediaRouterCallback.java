/*
 * Counts the media routes the router reports and toggles the route button on MainActivity to
 * match: visible once at least one route exists, gone when none remain. The selected Cast device
 * is captured on selection and cleared on unselection, and is read only for the log line on route
 * removal.
 */
package com.raldenix.mobile.chromecast;

import android.content.Context;
import android.view.View;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.raldenix.mobile.home.activity.MainActivity;
import com.raldenix.mobile.utility.LogUtil;

public class MyMediaRouterCallback extends MediaRouter.Callback {
    private int mRouteCount = 0;
    private CastDevice mSelectedDevice;
    private Context context;

    /**
     * The context must be a MainActivity, because the add and remove callbacks cast it to reach
     * its route button.
     */
    public MyMediaRouterCallback(Context context){
        this.context=context;
    }

    @Override
    public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
        mRouteCount++;
        // Visibility changes only when the count moves from 0 to 1 here, or back to 0 below, so
        // the second and later routes leave the button as it is.
        if (mRouteCount == 1) {
            ((MainActivity)context).mMediaRouteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {
        LogUtil.getInstance().d("onRouteRemoved==="+mSelectedDevice);

        mRouteCount--;
        if (mRouteCount == 0) {
            ((MainActivity)context).mMediaRouteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
        mSelectedDevice = CastDevice.getFromBundle(info.getExtras());
    }

    @Override
    public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
        mSelectedDevice = null;
    }
}
