package fr.tf1.player.api.network

/**
 * Told when the device gets or loses its network connection.
 */
interface NetworkStatusListener {
    fun networkStatusUpdatedTo(connected: Boolean)
}
