package fr.tf1.player.api.skin

/**
 * An action of the skin that could not be done.
 */
sealed class PlayerActionFailed : PlayerAction
