package fr.tf1.player.chromecast.ui.controller.expanded

/**
 * Utility class to keep the state of the expanded controller.
 *
 * var expandedControllerState is to know whether the controller is opened or closed.
 * var castSessionState is to know whether the cast session is started, ended or absent.
 *
 * */
object ExpandedControllerUtils {
    /**
     * These are process-wide shared values. They start closed with no session, and any caller can
     * overwrite them.
     */
    var expandedControllerState: ExpandedControllerState = ExpandedControllerState.CLOSED()
    var castSessionState: ExpandedCastSessionState = ExpandedCastSessionState.NO_SESSION
}
