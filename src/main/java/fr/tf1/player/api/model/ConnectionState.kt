package fr.tf1.player.api.model

/**
 * Whether the device has a network connection.
 */
enum class ConnectionState {
    CONNECTED,
    DISCONNECTED
}
