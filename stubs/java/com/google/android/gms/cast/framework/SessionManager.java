// Stand-in for com.google.android.gms:play-services-cast-framework (SessionManager); see CastContext.
// sessionStarted and sessionEnded are where the device (standin/StandInCastDevice) reports, as the
// Play services side does for the served library.
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.media.MediaRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Keeps the current cast session and tells its listeners of each session's start and end. */
public class SessionManager {
    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    private final Context context;
    private CastSession current;

    SessionManager(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
        listeners.add((SessionManagerListener<CastSession>) listener);
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
        listeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return current;
    }

    /** Ends the current session and lets its route go; the receiver stops playing when stopCasting is true. */
    public void endCurrentSession(boolean stopCasting) {
        if (stopCasting && current != null) {
            current.getRemoteMediaClient().stop();
        }
        MediaRouter router = MediaRouter.getInstance(context);
        if (router.getSelectedRoute().matchesSelector(CastContext.getSharedInstance(context).getMergedSelector())) {
            router.unselect(stopCasting ? MediaRouter.UNSELECT_REASON_STOPPED : MediaRouter.UNSELECT_REASON_DISCONNECTED);
        }
        sessionEnded(0);
    }

    /** The device accepted a session: the listeners hear it starting, then started. */
    public CastSession sessionStarted(String deviceName) {
        CastSession session = new CastSession(UUID.randomUUID().toString(), deviceName);
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarting(session);
        }
        session.connected = true;
        current = session;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(session, session.getSessionId());
        }
        return session;
    }

    /** The session is over (stopped from here or by the device): ending, then ended. */
    public void sessionEnded(int error) {
        CastSession session = current;
        if (session == null) {
            return;
        }
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnding(session);
        }
        session.connected = false;
        current = null;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnded(session, error);
        }
    }
}
