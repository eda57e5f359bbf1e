package fr.tf1.player.api.model

/**
 * The network type and the bandwidth (kbps) seen when the player was made.
 */
class NetworkInfo(val networkType: String?, val bandwidth: Int?)
