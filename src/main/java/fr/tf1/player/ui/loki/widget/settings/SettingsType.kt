/*
 * The kinds of setting a settings row can stand for.
 */
package fr.tf1.player.ui.loki.widget.settings

enum class SettingsType {
    VIDEO_RENDITION,
    PLAYBACK_SPEED
}
