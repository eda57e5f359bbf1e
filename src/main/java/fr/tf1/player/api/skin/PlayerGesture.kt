package fr.tf1.player.api.skin

/**
 * A gesture on the player view.
 */
sealed class PlayerGesture : PlayerAction
