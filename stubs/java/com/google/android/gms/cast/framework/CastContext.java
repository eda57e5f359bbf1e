// Stand-in for com.google.android.gms:play-services-cast-framework (CastContext). The served library
// loads its session machinery from Google Play services, which no JVM has, so it cannot start a
// session here; this stand-in keeps one SessionManager per process, that a device (standin/StandInCastDevice)
// reports its sessions to.
package com.google.android.gms.cast.framework;

import android.content.Context;

/** The process-wide entry point of the cast framework. */
public class CastContext {
    private static CastContext instance;
    private final SessionManager sessionManager = new SessionManager();

    private CastContext() {
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            instance = new CastContext();
        }
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
