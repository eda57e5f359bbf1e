package fr.tf1.player.api.ad

/**
 * One ad of a slot.
 */
interface AdvertSpot {
    val isJingle: Boolean
    val durationInS: Long?
}
