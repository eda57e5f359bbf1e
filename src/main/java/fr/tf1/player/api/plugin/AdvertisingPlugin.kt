package fr.tf1.player.api.plugin

import fr.tf1.player.api.ad.AdPauseItem

/**
 * A plugin that plays the ads of the content.
 */
interface AdvertisingPlugin {
    var type: AdPlugin

    fun onAdPauseClicked(adPauseItem: AdPauseItem) {}
}
