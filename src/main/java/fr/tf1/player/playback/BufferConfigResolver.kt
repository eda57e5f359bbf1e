package fr.tf1.player.playback

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultLoadControl
import fr.tf1.player.api.remote_conf.RemoteConf

/**
 * Buffer sizes (ms) of the load control.
 */
data class BufferConfig(
    val bufferMinDuration: Int,
    val bufferMaxDuration: Int,
    val minimalBufferToFirstPlay: Int,
    val minimalBufferToPlay: Int,
    val bufferBehindDuration: Int
)

/**
 * The remote conf's buffer sizes, each missing or non-positive one taking media3's default.
 */
@OptIn(UnstableApi::class)
object BufferConfigResolver {
    fun resolve(buffer: RemoteConf.Buffer): BufferConfig {
        fun Int?.or(default: Int) = this?.takeIf { it > 0 } ?: default
        val max = buffer.maxDuration.or(DefaultLoadControl.DEFAULT_MAX_BUFFER_MS)
        return BufferConfig(
            bufferMinDuration = buffer.minDuration.or(DefaultLoadControl.DEFAULT_MIN_BUFFER_MS).coerceAtMost(max),
            bufferMaxDuration = max,
            minimalBufferToFirstPlay = buffer.minToFirstPlay.or(DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS),
            minimalBufferToPlay = buffer.minToPlay.or(DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS),
            bufferBehindDuration = buffer.behindDuration ?: DefaultLoadControl.DEFAULT_BACK_BUFFER_DURATION_MS
        )
    }
}
