package fr.tf1.player.api.skin

/**
 * A command from a remote control.
 */
sealed class PlayerRemote : PlayerAction
