/*
 * Pairs each speed choice with its rate multiplier; 1f is normal.
 */
package fr.tf1.player.api.playbackspeed

/**
 * The playback speeds offered.
 */
enum class PlaybackSpeed(val speed: Float) {
    SPEED_0_5(0.5f),
    SPEED_0_75(0.75f),
    SPEED_NORMAL(1f),
    SPEED_1_25(1.25f),
    SPEED_1_5(1.5f),
    SPEED_2(2f)
}
