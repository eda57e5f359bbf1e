// Stand-in for com.google.android.gms:play-services-cast-framework (CastSession); see CastContext.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/** A session on a cast device, with the client of its remote player. */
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

    /** The remote player's client; null once the session is over. */
    public RemoteMediaClient getRemoteMediaClient() {
        return connected ? remoteMediaClient : null;
    }
}
