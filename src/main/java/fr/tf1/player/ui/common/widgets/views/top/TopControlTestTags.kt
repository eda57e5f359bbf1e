/*
 * Default test tag strings for three top control elements, each overridable per instance.
 */
package fr.tf1.player.ui.common.widgets.views.top

data class TopControlTestTags(
    val hdCtaTestTag: String = "fr.tf1.player.hd_cta",
    val trackButton: String = "fr.tf1.player.track_button",
    val settingsButton: String = "fr.tf1.player.settings_button"
)
