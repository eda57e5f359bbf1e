/*
 * Data for one settings row. A null content description leaves that view unchanged when the row is
 * bound.
 */
package fr.tf1.player.ui.loki.widget.settings

data class SettingsItem(
    val title: String,
    val iconResId: Int,
    val selectedItemDescription: String,
    val type: SettingsType,
    val titleViewContentDescription: String? = null,
    val descriptionViewContentDescription: String? = null,
)
