/*
 * Converts a FreeWheel ad context into the player's AdvertInfo and holds no state. create sends
 * the preroll slots, then the midroll slots, through toAdSlot, keeps the first display slot as the
 * companion, and drops pause ads that lack a media URL. toAdSlot turns FreeWheel's seconds into
 * milliseconds for the slot's position and total length.
 */
package fr.tf1.player.advertisingplugin.ads

import fr.tf1.player.api.ad.AdPauseItem
import fr.tf1.player.api.ad.AdSlot
import fr.tf1.player.api.ad.AdSlotType
import fr.tf1.player.api.ad.AdvertCompanion
import fr.tf1.player.api.ad.AdvertInfo
import fr.tf1.player.api.ad.AdvertSpot
import fr.tf1.player.api.plugin.AdPlugin
import tv.freewheel.ad.interfaces.IAdContext
import tv.freewheel.ad.interfaces.IConstants.TimePositionClass
import tv.freewheel.ad.interfaces.ISlot
import tv.freewheel.ad.slot.Slot
import kotlin.math.roundToLong

/**
 * Turns what FreeWheel answered into the player's ad model.
 */
object AdvertInfoFactory {

    private data class FreeWheelSpot(override val isJingle: Boolean, override val durationInS: Long?) : AdvertSpot

    /**
     * The prerolls then the midrolls, the first display slot as the companion, and the ads of the
     * pause slots (those with an image) as the ad pauses.
     */
    fun create(adContext: IAdContext): AdvertInfo = AdvertInfo(
        (adContext.getSlotsByTimePositionClass(TimePositionClass.PREROLL) +
            adContext.getSlotsByTimePositionClass(TimePositionClass.MIDROLL)).map(::toAdSlot),
        adContext.getSlotsByTimePositionClass(TimePositionClass.DISPLAY).firstOrNull()?.let { AdvertCompanion(it) },
        adContext.getSlotsByTimePositionClass(TimePositionClass.PAUSE_MIDROLL).flatMap { it.adInstances }.mapNotNull { ad ->
            ad.mediaUrl?.let { AdPauseItem(it, link = ad.clickUrl, creativeId = ad.creativeId.toString()) }
        }
    )

    fun toAdSlot(slot: ISlot): AdSlot {
        // Each spot keeps whole seconds, rounded to the nearest: 14.6 becomes 15.
        val spots = slot.adInstances.map { FreeWheelSpot(false, it.duration.roundToLong()) }
        // Any slot that is not a preroll counts as Midroll. The total sums the raw durations
        // before rounding, so two 14.6 s ads give 29200 ms, not the 30000 that their rounded spots
        // suggest. The playhead lambda reads its value on each call and gives 0 when the ISlot is
        // not a Slot.
        return AdSlot(
            if (slot.slotTimePositionClass == TimePositionClass.PREROLL) AdSlotType.Preroll else AdSlotType.Midroll,
            (slot.timePosition * 1000).roundToLong(),
            spots,
            (slot.adInstances.sumOf { it.duration } * 1000).roundToLong(),
            { ((slot as? Slot)?.playheadTime ?: 0.0).toLong() },
            AdPlugin.FREEWHEEL
        )
    }
}
