package fr.tf1.player.api.skin

/**
 * An action of the player's skin, reported to the [UiEventListener]s.
 */
interface PlayerAction
