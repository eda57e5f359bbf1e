/*
 * Contract shared by control button params: a click callback and a visibility flag.
 */
package fr.tf1.player.ui.common.widgets.buttons

interface ControlButtonParams {
    val onClick: () -> Unit
    val isVisible: Boolean
}
