package fr.tf1.player.api.feature

/**
 * Whether the player may go fullscreen, and follow the device's rotation.
 */
class FullscreenFeature(
    val fullScreenEnable: Boolean = true,
    val autoRotationEnable: Boolean = false
)
