package fr.tf1.player.api.ad

import fr.tf1.player.api.PlayerError

/**
 * What the live ad service reports to the player, and what it reads of the playback.
 */
interface LiveAdServiceListener : BaseAdServiceListener {
    val durationMs: Long
    val exoPlayerCurrentPosition: Long
    val volume: Float
    fun onLiveAdServiceError(error: PlayerError, adExtraData: Map<*, *>)
    fun seek(timeMs: Long)
}
