package fr.tf1.player.ui.loki.widget.dialog

/**
 * Which page a dialog shows.
 */
enum class DialogContentType {
    SETTINGS,
    VIDEO_RENDITION,
    PLAYBACK_SPEED,
    TRACK_SELECTION
}
