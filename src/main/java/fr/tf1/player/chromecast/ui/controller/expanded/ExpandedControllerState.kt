/*
 * Open state, or a closed state that records whether the user closed it.
 */
package fr.tf1.player.chromecast.ui.controller.expanded

sealed class ExpandedControllerState {
    data class CLOSED(val closedByUser: Boolean = false) : ExpandedControllerState()
    object OPENED : ExpandedControllerState()
}
