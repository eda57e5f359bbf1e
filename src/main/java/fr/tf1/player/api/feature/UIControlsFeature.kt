package fr.tf1.player.api.feature

/**
 * Which controls and gestures the player's UI offers.
 */
class UIControlsFeature(
    val previewSeek: Boolean = false,
    val playPause: Boolean = true,
    val seek: Boolean = true,
    val settings: Boolean = false,
    val mute: Boolean = false,
    val enableDoubleTapBehavior: Boolean = false,
    val enableSlideBehavior: Boolean = false
)
