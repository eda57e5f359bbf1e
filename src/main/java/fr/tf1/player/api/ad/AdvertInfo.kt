/*
 * Groups ad slots with an optional companion and optional pause ads.
 */
package fr.tf1.player.api.ad

data class AdvertInfo(var slots: List<AdSlot>,
                      var companion: AdvertCompanion?,
                      var adPauses: List<AdPauseItem>?){

    /**
     * Returns the midroll start positions in ms, in slot order.
     */
    fun getTimers(): List<Long> {
        return slots.filter {
            it.adType == AdSlotType.Midroll }.map { it.timePositionInMs }
    }
}
