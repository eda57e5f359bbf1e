package fr.tf1.player

import fr.tf1.player.api.mediainfo.model.Media
import fr.tf1.player.api.model.PlayPauseReason
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.managers.ContentManager
import fr.tf1.player.playback.ExoPlaybackController

/**
 * What the listeners and managers read and drive of the playback engine.
 */
class PlayerController internal constructor(
    private val exo: ExoPlaybackController,
    private val contentManager: ContentManager
) {
    private var state: PlayerState = PlayerState.IDLE
    private var liveOrStream = false

    /**
     * False once the playback session has expired, until the next play.
     */
    var isSessionActive = true
        private set

    /**
     * The position reached in the content (ms), for the error reports.
     */
    val reportData: Long
        get() = exo.getCurrentPositionMs()

    internal fun onStateChanged(newState: PlayerState) {
        state = newState
    }

    fun currentState(): PlayerState = state

    fun playbackInfo(): Long = exo.getCurrentPositionMs()

    fun updatePosition(positionMs: Long, ignoreWindowsAdjustment: Boolean) {
        exo.seekToPosition(positionMs, ignoreWindowsAdjustment)
    }

    fun resume(reason: PlayPauseReason) {
        isSessionActive = true
        exo.startPlayback(reason)
    }

    fun pause(reason: PlayPauseReason) {
        exo.pause(reason)
    }

    fun duration(): Long = exo.getDurationMs()

    fun currentPosition(): Long = exo.getPlayerPositionMs()

    fun volume(): Float = exo.player.volume

    fun setSessionActive(active: Boolean) {
        isSessionActive = active
    }

    fun currentMedia(): Media? = contentManager.content.mediaInfo?.media

    /**
     * Back on the network, a live or stream that fell behind goes back to its window.
     */
    fun onConnectionChanged(connected: Boolean) {
        if (connected) exo.resumeOrSeekLive(liveOrStream)
    }

    fun setLiveOrStream(isLiveOrStream: Boolean) {
        liveOrStream = isLiveOrStream
    }
}
