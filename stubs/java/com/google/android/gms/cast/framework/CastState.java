// Stand-in for Google Cast's CastState: the connection states that CastStateListeners are told.
package com.google.android.gms.cast.framework;

public final class CastState {

    /**
     * No session.
     */
    public static final int NOT_CONNECTED = 2;
    public static final int CONNECTED = 4;

    private CastState() {
    }
}
