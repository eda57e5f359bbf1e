package fr.tf1.player.ui.vidar.widget.cast.controller.expanded

/**
 * A sealed class handling the Chromecast Expanded Controller State
 */
sealed class ExpandedControllerState {
    object OPENED : ExpandedControllerState()
    /**
     * Defaults to not closed by the user; compared by value, unlike OPENED.
     */
    data class CLOSED(val closedByUser: Boolean = false) : ExpandedControllerState()
}
