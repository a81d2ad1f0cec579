// Stand-in for Google Cast's SessionManager: starts a CastSession when the stand-in device's
// media route is selected and ends it when the route is unselected, telling the
// SessionManagerListeners and the CastStateListeners.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {

    private final List<SessionManagerListener<CastSession>> sessionListeners = new ArrayList<>();
    private final List<CastStateListener> castStateListeners = new ArrayList<>();
    private CastSession currentSession;
    private int sessionCount;

    SessionManager() {
    }

    /**
     * The session from its start until its end, else null.
     */
    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public void addSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        sessionListeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        sessionListeners.remove(listener);
    }

    /**
     * A listener that is already registered is not added twice.
     */
    void addCastStateListener(CastStateListener listener) {
        if (!castStateListeners.contains(listener)) {
            castStateListeners.add(listener);
        }
    }

    void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }

    /**
     * Called on the main thread when the device's route is selected.
     */
    void startSession(CastDevice device) {
        CastSession session = new CastSession("session-" + (++sessionCount), device);
        currentSession = session;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(sessionListeners)) {
            listener.onSessionStarting(session);
        }
        session.setConnected(true);
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(sessionListeners)) {
            listener.onSessionStarted(session, session.getSessionId());
        }
        notifyCastState(CastState.CONNECTED);
    }

    /**
     * Called on the main thread when the device's route is unselected.
     */
    void endSession() {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(sessionListeners)) {
            listener.onSessionEnding(session);
        }
        session.setConnected(false);
        currentSession = null;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(sessionListeners)) {
            listener.onSessionEnded(session, 0);
        }
        notifyCastState(CastState.NOT_CONNECTED);
    }

    private void notifyCastState(int state) {
        for (CastStateListener listener : new ArrayList<>(castStateListeners)) {
            listener.onCastStateChanged(state);
        }
    }
}
