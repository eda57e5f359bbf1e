package fr.tf1.player.api

/**
 * A simple [PlayerListener] implementation.
 * We recommend using this class for simple use-cases (only trigger the listener you are interested in)
 * and always default to its parent [PlayerListener].
 */
open class SimplePlayerListener : PlayerListener
