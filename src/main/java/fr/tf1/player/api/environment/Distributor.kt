package fr.tf1.player.api.environment

/**
 * The distributor the host app is shipped by; NONE when it is the editor's own app.
 */
enum class Distributor {
    NONE
}
