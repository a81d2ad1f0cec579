// Stand-in for Google Cast's CastContext: the entry point of the Cast framework. The first
// getSharedInstance registers the stand-in cast device (CastDeviceProvider) with the androidx
// MediaRouter, as a device found on the network would appear, and keeps the SessionManager that
// its route selection drives.
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.media.MediaRouter;

public class CastContext {

    private static CastContext sharedInstance;

    private final SessionManager sessionManager = new SessionManager();

    private CastContext(Context appContext) {
        MediaRouter.getInstance(appContext).addProvider(new CastDeviceProvider(appContext, sessionManager));
    }

    /**
     * Must be called on the main thread (MediaRouter requires it).
     */
    public static synchronized CastContext getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new CastContext(context.getApplicationContext());
        }
        return sharedInstance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * The listener hears CastState.CONNECTED when a session starts and NOT_CONNECTED when it ends.
     */
    public void addCastStateListener(CastStateListener listener) {
        sessionManager.addCastStateListener(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        sessionManager.removeCastStateListener(listener);
    }
}
