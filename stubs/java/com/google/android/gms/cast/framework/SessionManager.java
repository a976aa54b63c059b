// Stand-in for the Cast SDK: a cast receiver is a device, and the served SDK loads its code from
// Google Play services, which a build or a test run here does not have.
// Keeps the current cast session and its listeners. startSession, resumeSession and endSession
// are what choosing or leaving a receiver would do; a test or a run calls them directly.
// Listeners are called at once on the calling thread.
package com.google.android.gms.cast.framework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * onSessionStartFailed, onSessionResumeFailed and onSessionSuspended are never raised here, while
 * the Cast SDK raises them when a connection fails or is suspended.
 */
public class SessionManager {
    private final List<SessionManagerListener<Session>> listeners = new CopyOnWriteArrayList<>();
    private CastSession currentSession;
    private int nextId = 1;

    SessionManager() {
    }

    public void addSessionManagerListener(SessionManagerListener<Session> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSessionManagerListener(SessionManagerListener<Session> listener) {
        listeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    /** Connects a new session (ending the current one first) and reports it started. */
    public synchronized CastSession startSession() {
        if (currentSession != null) {
            endSession();
        }
        CastSession session = new CastSession("session-" + nextId++);
        currentSession = session;
        for (SessionManagerListener<Session> l : listeners) {
            l.onSessionStarting(session);
        }
        session.setConnected(true);
        for (SessionManagerListener<Session> l : listeners) {
            l.onSessionStarted(session, session.getSessionId());
        }
        return session;
    }

    /** Reports the current session resumed; returns it, or null when there is none. */
    public synchronized CastSession resumeSession() {
        CastSession session = currentSession;
        if (session == null) {
            return null;
        }
        for (SessionManagerListener<Session> l : listeners) {
            l.onSessionResuming(session, session.getSessionId());
        }
        session.setConnected(true);
        for (SessionManagerListener<Session> l : listeners) {
            // wasSuspended is always false here, whatever state the session was in.
            l.onSessionResumed(session, false);
        }
        return session;
    }

    /** Disconnects and forgets the current session, if any, and reports it ended. */
    public synchronized void endSession() {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        for (SessionManagerListener<Session> l : listeners) {
            l.onSessionEnding(session);
        }
        session.setConnected(false);
        currentSession = null;
        for (SessionManagerListener<Session> l : listeners) {
            l.onSessionEnded(session, 0);
        }
    }
}
