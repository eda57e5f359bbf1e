package fr.tf1.player.api.plugin

/**
 * The ad SDK behind an advertising plugin.
 */
sealed class AdPlugin {
    object FREEWHEEL : AdPlugin() {
        override fun toString() = "FREEWHEEL"
    }
}
