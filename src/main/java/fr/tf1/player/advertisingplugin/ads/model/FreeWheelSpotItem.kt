/*
 * Presents a spot of a FreeWheel ISlot as an AdvertSpotItem, with the slot converted to an AdSlot
 * at construction. The spot itself is looked up through spotIndex on that converted slot.
 */
package fr.tf1.player.advertisingplugin.ads.model

import fr.tf1.player.advertisingplugin.ads.AdvertInfoFactory
import fr.tf1.player.api.ad.AdSlot
import fr.tf1.player.api.ad.AdvertSpot
import fr.tf1.player.api.ad.AdvertSpotItem
import tv.freewheel.ad.interfaces.ISlot

class FreeWheelSpotItem(
    private val slotIndex: Int,
    adSlot: ISlot,
    private val spotIndex: Int,
    private val creativeId: String
) : AdvertSpotItem {

    /**
     * Progress is always reported as 0.
     */
    override fun getSpotProgressInMs(): Long? = 0L
    private val slot: AdSlot = AdvertInfoFactory.toAdSlot(adSlot)

    override fun getSlot(): AdSlot {
        return slot
    }

    override fun getCreativeId(): String = creativeId

    override fun getSlotIndex(): Int {
        return slotIndex
    }

    override fun getSpotIndex(): Int {
        return spotIndex
    }

    override fun getSpot(): AdvertSpot? {
        // Uses spotIndex to select from the spots of the AdSlot converted at construction.
        return getSlot().spots[getSpotIndex()]
    }
}
