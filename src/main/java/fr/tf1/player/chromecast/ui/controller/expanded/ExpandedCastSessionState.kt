package fr.tf1.player.chromecast.ui.controller.expanded

/**
 * Sealed class handling Chromecast Session State
 */
sealed class ExpandedCastSessionState {
    /**
     * Singleton objects: states carry no data and compare by identity.
     */
    object STARTED : ExpandedCastSessionState()
    object ENDED : ExpandedCastSessionState()
    object NO_SESSION : ExpandedCastSessionState()
}
