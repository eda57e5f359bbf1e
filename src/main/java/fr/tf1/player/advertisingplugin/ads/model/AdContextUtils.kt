package fr.tf1.player.advertisingplugin.ads.model

import tv.freewheel.ad.interfaces.IAdContext
import tv.freewheel.ad.interfaces.IConstants
import tv.freewheel.ad.interfaces.ISlot

/**
 * This method will return the preroll [ISlot]s of this [IAdContext].
 */
fun IAdContext.getPrerollSlots(): List<ISlot> {
    // Returns only PREROLL time-position slots; midroll and postroll slots are left out.
    return getSlotsByTimePositionClass(IConstants.TimePositionClass.PREROLL)
}

object AdContextUtils {
    fun getPrerollSlots(adContext: IAdContext): List<ISlot> = adContext.getPrerollSlots()
}
