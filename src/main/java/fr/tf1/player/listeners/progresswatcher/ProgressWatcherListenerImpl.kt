/*
 * Relays each threshold callback from the progress watcher to the player listeners as a single
 * notification.
 */
package fr.tf1.player.listeners.progresswatcher

import fr.tf1.player.managers.PlayerListenersManager
import fr.tf1.player.playback.ProgressWatcherListener

class ProgressWatcherListenerImpl(
    private val playerListenersManager: PlayerListenersManager
) : ProgressWatcherListener {
    /**
     * Passes thresholds to the listeners unchanged.
     */
    override fun onThresholdReached(thresholds: List<Float>) {
        // An empty list is relayed too; no filtering takes place.
        playerListenersManager.notifyPlayerThresholdReached(thresholds)
    }

}
