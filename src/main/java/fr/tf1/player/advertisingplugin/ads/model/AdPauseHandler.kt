package fr.tf1.player.advertisingplugin.ads.model

import fr.tf1.player.api.ad.AdPauseItem

/**
 * Counts how often each ad-pause item has been shown in the current session.
 */
object AdPauseHandler {
    private val displayCounts = mutableMapOf<AdPauseItem, Int>()

    fun clear() = displayCounts.clear()

    fun onAdPauseDisplayed(adPauseItem: AdPauseItem) {
        displayCounts[adPauseItem] = (displayCounts[adPauseItem] ?: 0) + 1
    }
}
