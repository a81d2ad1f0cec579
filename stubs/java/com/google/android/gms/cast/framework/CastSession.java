// Stand-in for Google Cast's CastSession: one connection to the stand-in cast device, from the
// selection of its media route to the unselection. It owns the RemoteMediaClient of the device.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession {

    private final String sessionId;
    private final CastDevice device;
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();
    private boolean connected;

    CastSession(String sessionId, CastDevice device) {
        this.sessionId = sessionId;
        this.device = device;
    }

    String getSessionId() {
        return sessionId;
    }

    void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * True from the session's start until its end.
     */
    public boolean isConnected() {
        return connected;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    @Override
    public String toString() {
        return "CastSession " + sessionId + " on " + device + (connected ? "" : " (ended)");
    }
}
