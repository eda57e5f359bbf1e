package fr.tf1.player.api.skin

/**
 * The player view entered or left fullscreen.
 */
enum class PlayerOrientation : PlayerAction {
    FULLSCREEN_ENTER,
    FULLSCREEN_EXIT
}
