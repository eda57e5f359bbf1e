package fr.tf1.player.api.model

/**
 * Why the playback was started or paused.
 */
enum class PlayPauseReason {
    AUTO,
    USER,
    BACKGROUND,
    PANEL,
    CASTING,
    SEEK,
    AUTOPLAY,
    CONTENT_START
}
