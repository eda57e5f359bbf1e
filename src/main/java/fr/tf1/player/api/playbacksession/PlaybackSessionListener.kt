package fr.tf1.player.api.playbacksession

/**
 * Told when the playback session of a paused content has expired.
 */
interface PlaybackSessionListener {
    fun onSessionExpired()
}
