// Part of the Google Cast stand-in (no counterpart in the library's API): the stand-in cast
// device, published to the androidx MediaRouter as one remote playback route. The route carries
// every Cast control category (CastMediaControlIntent.categoryForCast) that a discovery request
// asks for, and the CastDevice in its extras. Selecting the route starts a session, unselecting
// it ends the session. To take the device off the network, remove this provider from the
// MediaRouter (MediaRouter.getProviders() gives it as getProviderInstance()).
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteDiscoveryRequest;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;

import java.util.LinkedHashSet;
import java.util.Set;

class CastDeviceProvider extends MediaRouteProvider {

    static final String ROUTE_ID = "stand-in-cast-device";
    static final String DEVICE_NAME = "Stand-in Cast device";

    private final CastDevice device = new CastDevice(ROUTE_ID, DEVICE_NAME);
    private final Set<String> castCategories = new LinkedHashSet<>();
    private final SessionManager sessionManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    CastDeviceProvider(Context context, SessionManager sessionManager) {
        super(context);
        this.sessionManager = sessionManager;
    }

    /**
     * A discovery for a Cast category finds the device, which then answers for that category too.
     */
    @Override
    public void onDiscoveryRequestChanged(MediaRouteDiscoveryRequest request) {
        if (request == null) {
            return;
        }
        boolean added = false;
        for (String category : request.getSelector().getControlCategories()) {
            if (category.startsWith(CastMediaControlIntent.CATEGORY_CAST_PREFIX)) {
                added |= castCategories.add(category);
            }
        }
        if (added) {
            publishRoute();
        }
    }

    private void publishRoute() {
        IntentFilter filter = new IntentFilter();
        for (String category : castCategories) {
            filter.addCategory(category);
        }
        Bundle extras = new Bundle();
        device.putInBundle(extras);
        MediaRouteDescriptor route = new MediaRouteDescriptor.Builder(ROUTE_ID, DEVICE_NAME)
                .addControlFilter(filter)
                .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                .setExtras(extras)
                .setEnabled(true)
                .build();
        setDescriptor(new MediaRouteProviderDescriptor.Builder().addRoute(route).build());
    }

    @Override
    public RouteController onCreateRouteController(String routeId) {
        return ROUTE_ID.equals(routeId) ? new DeviceRouteController() : null;
    }

    /**
     * The session starts and ends on a later pass of the main looper, after MediaRouter has
     * finished switching routes.
     */
    private class DeviceRouteController extends RouteController {

        @Override
        public void onSelect() {
            mainHandler.post(() -> sessionManager.startSession(device));
        }

        @Override
        public void onUnselect(int reason) {
            mainHandler.post(sessionManager::endSession);
        }
    }
}
