package fr.tf1.player.advertisingplugin.ads.api

import fr.tf1.player.advertisingplugin.ads.freewheelAd.FreeWheelAdvertisingPlugin
import fr.tf1.player.api.plugin.AdvertisingPlugin

/**
 * The advertising plugins a host hands its player (in its PluginSet).
 */
object AdvertisingPluginFactory {
    fun createAdPlugins(): List<AdvertisingPlugin> = listOf(FreeWheelAdvertisingPlugin())
}
