/*
 * Holds a spot, the slot it belongs to, both indexes, the creative id and an optional progress,
 * and returns them through AdvertSpotItem.
 */
package fr.tf1.player.advertisingplugin.ads.model

import fr.tf1.player.api.ad.AdSlot
import fr.tf1.player.api.ad.AdvertSpot
import fr.tf1.player.api.ad.AdvertSpotItem

class AdSpotItem(
    private val slotIndex: Int,
    private val slot: AdSlot,
    private val spotIndex: Int,
    private val spot: AdvertSpot,
    private val spotProgressInMs: Long?,
    private val creativeId: String
) : AdvertSpotItem {

    override fun getSlot(): AdSlot? {
        return slot
    }

    /**
     * May be null when no progress was supplied at construction.
     */
    override fun getSpotProgressInMs(): Long? = spotProgressInMs

    override fun getCreativeId(): String = creativeId

    override fun getSlotIndex(): Int {
        return slotIndex
    }

    override fun getSpotIndex(): Int {
        return spotIndex
    }

    override fun getSpot(): AdvertSpot? {
        return spot
    }
}
