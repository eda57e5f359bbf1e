// Stand-in for com.google.android.gms:play-services-cast-framework (RemoteMediaClient); see CastContext.
// It keeps the remote player's state as a receiver would: the media loaded, playing or paused, and
// a position that moves on with the clock while it plays, up to the media's length (MediaInfo's stream
// duration): there it stops, idle because the media finished. Progress listeners hear the position at
// their interval.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The client of a session's remote player. */
public class RemoteMediaClient {
    private final List<Callback> callbacks = new ArrayList<>();
    private final Map<ProgressListener, Runnable> progressListeners = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish = () ->
            setState(MediaStatus.PLAYER_STATE_IDLE, getStreamDuration(), MediaStatus.IDLE_REASON_FINISHED);
    private MediaInfo mediaInfo;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;
    private long positionMs;
    private long positionSetAt;

    /** Told each time the remote player's status changes. */
    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }

    /** Told of the remote position and the media's length, at the interval it was added with. */
    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    public boolean addProgressListener(ProgressListener listener, long updateIntervalMs) {
        removeProgressListener(listener);
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                listener.onProgressUpdated(getApproximateStreamPosition(), getStreamDuration());
                handler.postDelayed(this, updateIntervalMs);
            }
        };
        progressListeners.put(listener, tick);
        handler.postDelayed(tick, updateIntervalMs);
        return true;
    }

    public void removeProgressListener(ProgressListener listener) {
        Runnable tick = progressListeners.remove(listener);
        if (tick != null) {
            handler.removeCallbacks(tick);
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
        setState(autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED, within(playPosition),
                MediaStatus.IDLE_REASON_NONE);
    }

    public void play() {
        if (mediaInfo != null) {
            setState(MediaStatus.PLAYER_STATE_PLAYING, getApproximateStreamPosition(), MediaStatus.IDLE_REASON_NONE);
        }
    }

    public void pause() {
        if (mediaInfo != null) {
            setState(MediaStatus.PLAYER_STATE_PAUSED, getApproximateStreamPosition(), MediaStatus.IDLE_REASON_NONE);
        }
    }

    public void togglePlayback() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /** Moves the remote position; a position before the start goes to the start, one past the end to the end. */
    public void seek(long position) {
        if (mediaInfo != null) {
            setState(playerState, within(position), idleReason);
        }
    }

    /** Stops the remote player: it goes idle, with nothing loaded. */
    public void stop() {
        setState(MediaStatus.PLAYER_STATE_IDLE, getApproximateStreamPosition(), MediaStatus.IDLE_REASON_NONE);
        mediaInfo = null;
    }

    public long getApproximateStreamPosition() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING
                ? within(positionMs + SystemClock.uptimeMillis() - positionSetAt) : positionMs;
    }

    /** The loaded media's length in ms, -1 when unknown. */
    public long getStreamDuration() {
        return mediaInfo == null ? -1 : mediaInfo.getStreamDuration();
    }

    private long within(long position) {
        long duration = getStreamDuration();
        return Math.max(0, duration < 0 ? position : Math.min(position, duration));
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
        return idleReason;
    }

    /** While it plays a media of known length, the remote player finishes when the clock reaches its end. */
    private void setState(int state, long position, int reason) {
        playerState = state;
        positionMs = position;
        positionSetAt = SystemClock.uptimeMillis();
        idleReason = reason;
        handler.removeCallbacks(finish);
        if (state == MediaStatus.PLAYER_STATE_PLAYING && getStreamDuration() >= 0) {
            handler.postAtTime(finish, positionSetAt + getStreamDuration() - position);
        }
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onStatusUpdated();
        }
    }
}
