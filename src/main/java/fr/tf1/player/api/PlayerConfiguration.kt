package fr.tf1.player.api

import fr.tf1.player.api.feature.Feature
import fr.tf1.player.api.plugin.PluginSet

/**
 * What the host gives a new player: its features and its plugins.
 */
class PlayerConfiguration(
    val feature: Feature,
    val pluginSet: PluginSet
)
