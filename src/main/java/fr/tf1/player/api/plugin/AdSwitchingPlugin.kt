package fr.tf1.player.api.plugin

/**
 * A plugin that swaps ads into the stream itself.
 */
interface AdSwitchingPlugin {
    fun onAdClicked()
}
