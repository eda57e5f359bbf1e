/*
 * Bundles a main control button's click action, visibility, enabled state and description, hidden
 * by default.
 */
package fr.tf1.player.ui.common.views.central

data class MainControlButtonParams(
    val onClick: () -> Unit = {},
    val isVisible: Boolean = false,
    val isEnabled: Boolean = true,
    val contentDescription: String? = null,
)
