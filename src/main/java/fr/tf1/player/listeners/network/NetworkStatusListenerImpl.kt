/*
 * Reacts to connectivity changes. On reconnection while the content is in error, it either resets
 * time-shifted content to IDLE or asks the main controller to retry. Then, on every update, it
 * passes the new state to the player controller and to the player listeners.
 */
package fr.tf1.player.listeners.network

import fr.tf1.player.MainController
import fr.tf1.player.api.model.ConnectionState
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.network.NetworkStatusListener
import fr.tf1.player.managers.CommonManager
import fr.tf1.player.managers.ContentManager
import fr.tf1.player.managers.PlayerListenersManager

class NetworkStatusListenerImpl(
    private val contentManager: ContentManager,
    private val commonManager: CommonManager,
    private val mainController: MainController,
    private val playerListenersManager: PlayerListenersManager,
) : NetworkStatusListener {
    override fun networkStatusUpdatedTo(connected: Boolean) {
        // Recovery only happens when the network comes back and the content is flagged in error; a
        // disconnection or healthy content goes straight to forwarding.
        if (connected && contentManager.content.isInError) {
            if (contentManager.content.isTimeShifted) {
                // Time-shifted content is set back to IDLE instead of being retried.
                contentManager.content.state = PlayerState.IDLE
            } else {
                mainController.retry()
            }
        }
        // Runs for every update, connected or not.
        commonManager.playerController.onConnectionChanged(connected)
        // The skin hears the network going and coming back (its weak-connection indicator).
        playerListenersManager.notifyPlayerConnectionStateChanged(
            if (connected) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED
        )
    }
}
