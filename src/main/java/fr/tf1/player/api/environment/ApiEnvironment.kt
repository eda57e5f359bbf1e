package fr.tf1.player.api.environment

/**
 * The back-end environment the player talks to.
 */
enum class ApiEnvironment {
    PROD,
    PREPROD,
    VAL,
    DEV
}
