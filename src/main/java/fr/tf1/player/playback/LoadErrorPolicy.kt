package fr.tf1.player.playback

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy

/**
 * Retries a failed load a few times, with media3's back-off, before the error reaches the player.
 */
@OptIn(UnstableApi::class)
class LoadErrorPolicy : DefaultLoadErrorHandlingPolicy(MIN_RETRY_COUNT) {
    private companion object {
        const val MIN_RETRY_COUNT = 3
    }
}
