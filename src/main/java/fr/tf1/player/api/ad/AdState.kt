package fr.tf1.player.api.ad

/**
 * Where the ad plugin's current slot stands.
 */
enum class AdState {
    PLAYING,
    PAUSED,
    STOPPED
}
