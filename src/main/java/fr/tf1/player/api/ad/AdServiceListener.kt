package fr.tf1.player.api.ad

import fr.tf1.player.api.PlayerError

/**
 * What the ad service of a video on demand reports to the player.
 */
interface AdServiceListener : BaseAdServiceListener {
    fun onAdClicked()
    fun onAdJoinTimeCalculated(sourceCreationTime: Long, joinTime: Long)
    fun onAdRequestCompleted()
    fun onAdRequestInitiated()
    fun onAdServiceError(error: PlayerError, adExtraData: Map<*, *>)
    fun onAdSlotPaused()
    fun onAdSlotResumed()
    fun onCompanionEnded()
    fun onCompanionStarted(companion: AdvertisingView)
    fun onSeekToMidrollRequest(timestampInSec: Long)
}
