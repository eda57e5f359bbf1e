/*
 * Wraps a FreeWheel ISlot and its index as an AdvertSlotItem, exposing the slot converted to an
 * AdSlot.
 */
package fr.tf1.player.advertisingplugin.ads.model

import fr.tf1.player.advertisingplugin.ads.AdvertInfoFactory
import fr.tf1.player.api.ad.AdSlot
import fr.tf1.player.api.ad.AdvertSlotItem
import tv.freewheel.ad.interfaces.ISlot

class FreeWheelSlotItem(
    private val adSlot: ISlot,
    private val slotIndex: Int
) : AdvertSlotItem {

    /**
     * Converted once at construction, so each getSlot call returns the same AdSlot.
     */
    private val slot = AdvertInfoFactory.toAdSlot(adSlot)

    override fun getSlot(): AdSlot? {
        return slot
    }

    override fun getSlotIndex(): Int {
        return slotIndex
    }
}
