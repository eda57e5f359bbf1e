/*
 * Singleton that times one buffering episode at a time with the monotonic
 * SystemClock.elapsedRealtime clock. onStateChanged opens an episode on a PLAYING to BUFFERING
 * change and reports it as in progress, then reports its reason and duration on the return to
 * PLAYING. flushBufferingHit reports an episode that is still open. Callers set the seeking flag
 * before buffering to get the SEEK reason. All state is process-wide, so reset clears it.
 */
package fr.tf1.player.feature

import android.os.SystemClock
import fr.tf1.player.api.model.BufferingReason
import fr.tf1.player.api.model.PlayerContent
import fr.tf1.player.api.model.PlayerState

internal object BufferingTracker {
    /**
     * -1 means no episode is open; any other value is the elapsedRealtime at which buffering
     * began.
     */
    private var bufferingStartMs: Long = -1
    private var seeking = false
    private var bufferingReason: String? = null

    /**
     * Returns the elapsed time and closes the episode, so a second call returns null; start 10000
     * and now 12500 give 2500.
     */
    private fun consumeBufferingDuration(): Long? {
        if (bufferingStartMs == -1L) return null
        val duration = SystemClock.elapsedRealtime() - bufferingStartMs
        bufferingStartMs = -1
        return duration
    }

    fun setSeeking(value: Boolean) {
        seeking = value
    }

    fun isSeeking(): Boolean = seeking

    fun reset() {
        bufferingStartMs = -1
        seeking = false
        bufferingReason = null
    }

    fun onStateChanged(
        content: PlayerContent,
        newState: PlayerState,
        currentState: PlayerState,
        sendHitCallback: (reason: String, timeToPlay: Long?, inProgress: Boolean) -> Unit
    ) {
        // Other content types leave the tracker untouched.
        val isValidContent = content.isLiveOrStream() || content.isVod() || content.isPlaylist()
        if (!isValidContent) return

        // Buffering that does not come straight from PLAYING, such as at startup, is never timed.
        if (newState is PlayerState.BUFFERING && currentState is PlayerState.PLAYING) {
            val bufferingReason = beginBuffering(newState)
            sendHitCallback(bufferingReason, null, true)
        }

        if (newState is PlayerState.PLAYING && currentState is PlayerState.BUFFERING) {
            getPendingBufferingDuration()?.let { bufferingDuration ->
                sendHitCallback(bufferingReason!!, bufferingDuration, false)
                bufferingReason = null
            }
        }
    }

    /** Sends the reason and duration of a pending buffering loop, if there is one. */
    fun flushBufferingHit(sendHitCallback: (reason: String, time: Long) -> Unit) {
        consumeBufferingDuration()?.let { bufferingDuration ->
            sendHitCallback(bufferingReason!!, bufferingDuration)
            bufferingReason = null
        }
    }

    /** Marks the start of a buffering loop. */
    private fun beginBuffering(buffering: PlayerState.BUFFERING): String {
        bufferingStartMs = SystemClock.elapsedRealtime()
        // STREAM_UPDATED wins over a pending seek, and a seek wins over an empty buffer.
        val reason = when {
            buffering.reason is BufferingReason.STREAM_UPDATED -> BufferingReason.STREAM_UPDATED.reason
            seeking -> BufferingReason.SEEK.reason
            else -> BufferingReason.BUFFER_EMPTY.reason
        }
        // A seek flag explains only the next buffering episode.
        seeking = false
        bufferingReason = reason

        return reason
    }

    /** Returns the duration of the pending buffering loop, or null if no reason was recorded for it. */
    private fun getPendingBufferingDuration(): Long? {
        val currentReason = bufferingReason
        // The episode is closed even when no reason was recorded, so its duration is dropped.
        return consumeBufferingDuration()?.takeIf { currentReason != null }
    }
}
