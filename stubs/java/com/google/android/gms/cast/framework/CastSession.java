// Stand-in for com.google.android.gms:play-services-cast-framework (CastSession); see CastContext.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/** A session on a cast device, with the client of its remote player and the device's volume. */
public class CastSession extends Session {
    private final String deviceName;
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

    CastSession(String sessionId, String deviceName) {
        super(sessionId);
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /** The device's volume (0 to 1) as the session found it, full; nothing here turns it. */
    public double getVolume() {
        return 1.0;
    }

    public boolean isMute() {
        return false;
    }

    /** The remote player's client; null once the session is over. */
    public RemoteMediaClient getRemoteMediaClient() {
        return connected ? remoteMediaClient : null;
    }
}
