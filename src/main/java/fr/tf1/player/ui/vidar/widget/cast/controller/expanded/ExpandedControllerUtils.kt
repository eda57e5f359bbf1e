package fr.tf1.player.ui.vidar.widget.cast.controller.expanded

import fr.tf1.player.chromecast.ui.controller.expanded.ExpandedCastSessionState

/**
 * An object handling the Chromecast Expanded Controller Utils methods and variables
 */
object ExpandedControllerUtils {
    /**
     * Shared mutable state for the whole process, starting closed with no session.
     */
    var expandedControllerState: ExpandedControllerState = ExpandedControllerState.CLOSED()
    var castSessionState: ExpandedCastSessionState = ExpandedCastSessionState.NO_SESSION
}
