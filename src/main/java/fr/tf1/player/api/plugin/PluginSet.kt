package fr.tf1.player.api.plugin

/**
 * The plugins the host gives a player.
 */
open class PluginSet {
    var advertisingPlugins: List<AdvertisingPlugin> = emptyList()
}
