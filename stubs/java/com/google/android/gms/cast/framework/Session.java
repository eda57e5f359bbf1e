// Stand-in for com.google.android.gms:play-services-cast-framework (Session); see CastContext.
package com.google.android.gms.cast.framework;

/** A connection to a receiver device. */
public abstract class Session {
    private final String sessionId;
    boolean connected;

    protected Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isConnected() {
        return connected;
    }
}
