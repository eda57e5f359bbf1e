package fr.tf1.player.listeners.cast

import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import fr.tf1.player.api.cast.ChromecastManager
import fr.tf1.player.api.model.PlayPauseReason
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.managers.PlayerListenersManager

/**
 * While casting, the remote player's state, its position (each [PROGRESS_INTERVAL_MS]) and the
 * device's volume go to the player's listeners.
 */
class CastRemoteListenerImpl(
    private val playerListenersManager: PlayerListenersManager
) : RemoteMediaClient.Callback(), RemoteMediaClient.ProgressListener {
    companion object {
        const val PROGRESS_INTERVAL_MS = 500L
    }

    private var session: CastSession? = null

    /**
     * The client is kept: an ended session no longer gives it.
     */
    private var client: RemoteMediaClient? = null

    fun register(session: CastSession) {
        unregister()
        this.session = session
        client = session.remoteMediaClient?.also {
            it.registerCallback(this)
            it.addProgressListener(this, PROGRESS_INTERVAL_MS)
        }
    }

    fun unregister() {
        client?.unregisterCallback(this)
        client?.removeProgressListener(this)
        client = null
        session = null
    }

    override fun onStatusUpdated() {
        val session = session ?: return
        val client = client ?: return
        playerListenersManager.notifyCastPlaybackStateChanged(
            when (client.playerState) {
                MediaStatus.PLAYER_STATE_PLAYING -> PlayerState.PLAYING(PlayPauseReason.CASTING)
                MediaStatus.PLAYER_STATE_PAUSED -> PlayerState.PAUSED(PlayPauseReason.CASTING)
                else -> if (ChromecastManager.isMediaFinished()) PlayerState.ENDED else PlayerState.IDLE
            }
        )
        playerListenersManager.notifyCastVolumeChanged(session.volume, session.isMute)
    }

    override fun onProgressUpdated(progressMs: Long, durationMs: Long) = playerListenersManager.notifyCastProgress(progressMs)
}
