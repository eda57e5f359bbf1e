// Stand-in for com.google.android.gms:play-services-cast-framework (CastState constants); see CastContext.
package com.google.android.gms.cast.framework;

/** Whether a cast device is there, and whether a session on one is on. */
public final class CastState {
    public static final int NO_DEVICES_AVAILABLE = 1;
    public static final int NOT_CONNECTED = 2;
    public static final int CONNECTED = 4;

    private CastState() {
    }
}
