package fr.tf1.player.util

import fr.tf1.player.api.plugin.AdSwitchingPlugin
import fr.tf1.player.api.plugin.AdvertisingPlugin
import fr.tf1.player.api.plugin.PluginSet

/**
 * The host's plugin set as the player uses it: the advertising plugin in use (the first one
 * given) and the ad-switching plugin, if any.
 */
class InternalPluginSet(pluginSet: PluginSet) : PluginSet() {
    init {
        advertisingPlugins = pluginSet.advertisingPlugins
    }

    val advertisingPlugin: AdvertisingPlugin?
        get() = advertisingPlugins.firstOrNull()

    var adSwitchingPlugin: AdSwitchingPlugin? = null
}
