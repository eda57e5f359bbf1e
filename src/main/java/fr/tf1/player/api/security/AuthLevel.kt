package fr.tf1.player.api.security

/**
 * A user's authorisation level; a feature asks for a minimum one.
 */
enum class AuthLevel(val value: Int) {
    LOGOUT(0)
}
