/*
 * Holds an AdSlot together with its index and returns both through AdvertSlotItem.
 */
package fr.tf1.player.advertisingplugin.ads.model

import fr.tf1.player.api.ad.AdSlot
import fr.tf1.player.api.ad.AdvertSlotItem

class AdSlotItem(
    private val slot: AdSlot,
    private val slotIndex: Int
) : AdvertSlotItem {

    override fun getSlot(): AdSlot? {
        return slot
    }

    override fun getSlotIndex(): Int {
        return slotIndex
    }
}
