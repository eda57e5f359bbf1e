package fr.tf1.player.ui.loki.widget.settings

/**
 * Hears which setting was chosen on the settings menu.
 */
interface SettingsListener {
    fun onSettingsItemClicked(type: SettingsType)
}
