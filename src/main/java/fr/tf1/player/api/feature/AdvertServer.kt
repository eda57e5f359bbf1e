package fr.tf1.player.api.feature

/**
 * The ad server an [AdParam] is meant for.
 */
sealed class AdvertServer {
    object FW : AdvertServer()
    object ALL : AdvertServer()
}
