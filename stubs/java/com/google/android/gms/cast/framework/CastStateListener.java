// Stand-in for Google Cast's CastStateListener: told the new CastState when a session starts
// (CONNECTED) or ends (NOT_CONNECTED).
package com.google.android.gms.cast.framework;

public interface CastStateListener {

    void onCastStateChanged(int newState);
}
