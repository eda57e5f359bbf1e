package fr.tf1.player.ui.loki.widget.tooltip

/**
 * The call to action whose tooltip button was clicked.
 */
enum class TooltipType {
    HD,
    CHROMECAST,
    AD
}
