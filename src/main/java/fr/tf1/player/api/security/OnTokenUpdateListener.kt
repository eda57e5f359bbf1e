package fr.tf1.player.api.security

/**
 * Told when the host sets a new JWT.
 */
interface OnTokenUpdateListener {
    fun onTokenUpdate(token: String)
}
