/*
 * Turns an ad slot's overall progress into a counter showing the ad number, ad total, and minutes
 * and seconds left. Jingles are not numbered. getCurrentPosition subtracts the durations of spots
 * already passed from the slot progress, and moves on to the next spot once the current one's time
 * is used up, so the schedule advances only while it is polled.
 */
package fr.tf1.player.advertising

import fr.tf1.player.api.ad.AdSlot
import fr.tf1.player.api.ad.AdvertSpot

class AdSpotScheduler(private val adSlot: AdSlot) {
    private val spots: List<AdvertSpot> = adSlot.spots
    private var spotIndex = 0
    private val adCount: Int = spots.filter { !it.isJingle }.size

    private val positions = mutableListOf<Int>()

    /**
     * Spots [jingle, ad, ad, jingle, ad] give positions [0, 1, 2, 2, 3], and adCount is 3.
     */
    init {
        spots.forEachIndexed { index, spot ->
            when {
                index == 0 && spot.isJingle -> positions.add(0)
                index == 0 -> positions.add(1)
                spot.isJingle -> positions.add(index, positions[index - 1])
                else -> positions.add(index, positions[index - 1] + 1)
            }
        }
    }

    private fun getPlayedDurationS(): Long {
        val playedSpots = spots.subList(0, spotIndex)
        return playedSpots.sumOf { it.durationInS ?: 0L }
    }

    fun getCurrentPosition(): AdvertCounterInfo {
        val result = AdvertCounterInfo(0,0,0,0)
        if (isFinished()) return result

        val spot = spots[spotIndex]
        // A spot without a duration counts as 0 s, as in getPlayedDurationS: it ends once reached.
        val durationS = spot.durationInS ?: 0L

        val currentPositionS = adSlot.progressInS?.invoke() ?: 0L
        val spotPositionS = currentPositionS - getPlayedDurationS()

        // Progress behind the current spot's start returns the zero counter without advancing.
        if(spotPositionS < 0) { return result }

        val remainingS = durationS - spotPositionS

        val remainingM = remainingS / 60
        // Kotlin's % keeps the sign, so a 30 s spot at 45 s gives -15, and this value and the
        // minutes are both 0, which ends the spot.
        val remainingSOver = (remainingS % 60).let { if(it < 0) 0L else it }

        val position = positions[spotIndex]

        // The index moves on after the current counter is computed, so this call still reports the
        // spot that just ended.
        if(remainingM <= 0 && remainingSOver <= 0) {
            spotIndex++
        }

        return if(spot.isJingle){
            result
        }else{
            AdvertCounterInfo(position, adCount, remainingM.toInt(), remainingSOver.toInt())
        }
    }

    fun isFinished(): Boolean {
        return spotIndex > spots.size - 1
    }
}
