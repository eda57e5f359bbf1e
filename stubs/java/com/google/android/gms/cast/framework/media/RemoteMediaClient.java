// Stand-in for com.google.android.gms:play-services-cast-framework (RemoteMediaClient); see CastContext.
// It keeps the remote player's state as a receiver would: the media loaded, playing or paused, and
// a position that moves on with the clock while it plays.
package com.google.android.gms.cast.framework.media;

import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;

import java.util.ArrayList;
import java.util.List;

/** The client of a session's remote player. */
public class RemoteMediaClient {
    private final List<Callback> callbacks = new ArrayList<>();
    private MediaInfo mediaInfo;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private long positionMs;
    private long positionSetAt;

    /** Told each time the remote player's status changes. */
    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /** The receiver loads the media and starts at the position, playing when autoplay is true. */
    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        this.mediaInfo = mediaInfo;
        setState(autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED, playPosition);
    }

    public void play() {
        if (mediaInfo != null) {
            setState(MediaStatus.PLAYER_STATE_PLAYING, getApproximateStreamPosition());
        }
    }

    public void pause() {
        if (mediaInfo != null) {
            setState(MediaStatus.PLAYER_STATE_PAUSED, getApproximateStreamPosition());
        }
    }

    public void togglePlayback() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /** Moves the remote position; a position before the start goes to the start. */
    public void seek(long position) {
        if (mediaInfo != null) {
            setState(playerState, Math.max(0, position));
        }
    }

    /** Stops the remote player: it goes idle, with nothing loaded. */
    public void stop() {
        setState(MediaStatus.PLAYER_STATE_IDLE, getApproximateStreamPosition());
        mediaInfo = null;
    }

    public long getApproximateStreamPosition() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING
                ? positionMs + SystemClock.uptimeMillis() - positionSetAt : positionMs;
    }

    public boolean isPlaying() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public boolean isPaused() {
        return playerState == MediaStatus.PLAYER_STATE_PAUSED;
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return MediaStatus.IDLE_REASON_NONE;
    }

    private void setState(int state, long position) {
        playerState = state;
        positionMs = position;
        positionSetAt = SystemClock.uptimeMillis();
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onStatusUpdated();
        }
    }
}
