// Stand-in for com.google.android.gms:play-services-cast (MediaStatus constants); see MediaInfo.
package com.google.android.gms.cast;

/** The receiver's player states and why it went idle. */
public final class MediaStatus {
    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;

    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_FINISHED = 1;

    private MediaStatus() {
    }
}
