package fr.tf1.player.api

/**
 * How the playback was started by the host.
 */
enum class PlaybackSource {
    STAND_ALONE,
    PURSUIT,
    SCROLL_TO_PLAY
}
