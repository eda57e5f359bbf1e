package fr.tf1.player.playback

import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.playbacksession.PlaybackSessionListener
import fr.tf1.player.api.security.JWTToken
import fr.tf1.player.api.util.HandlerManager

/**
 * Ends the playback session of a paused content when the user's JWT expires: the listener is told
 * then, unless the playback left the pause before.
 */
class PlaybackSessionWatcher(private val listener: PlaybackSessionListener) {
    private val handler = HandlerManager.createHandler()
    private val expire = Runnable { listener.onSessionExpired() }

    fun onStateChanged(state: PlayerState) {
        handler.removeCallbacks(expire)
        if (state is PlayerState.PAUSED) {
            JWTToken.expiresAtMs()?.let { handler.postDelayed(expire, (it - System.currentTimeMillis()).coerceAtLeast(0)) }
        }
    }

    fun release() {
        handler.removeCallbacks(expire)
    }
}
