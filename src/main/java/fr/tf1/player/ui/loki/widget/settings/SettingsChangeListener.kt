/*
 * Receives the SettingsItem whose row the user tapped.
 */
package fr.tf1.player.ui.loki.widget.settings

interface SettingsChangeListener {
    fun onItemSelected(item: SettingsItem)
}
