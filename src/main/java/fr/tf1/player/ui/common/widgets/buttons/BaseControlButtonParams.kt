/*
 * Immutable implementation of ControlButtonParams, holding only visibility and click handler.
 */
package fr.tf1.player.ui.common.widgets.buttons

data class BaseControlButtonParams(
    override val isVisible: Boolean,
    override val onClick: () -> Unit
) : ControlButtonParams
