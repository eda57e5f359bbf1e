package fr.tf1.player.ui.vidar.widget.cast.controller.expanded

/**
 * An object handling the Chromecast Expanded Controller Utils methods and variables
 */
object ExpandedControllerUtils {
    /**
     * Shared mutable state for the whole process, starting closed with no session.
     */
    var expandedControllerState: ExpandedControllerState = ExpandedControllerState.CLOSED()
    var isCastSessionEnded: ExpandedCastSessionState = ExpandedCastSessionState.NO_SESSION
}
