package fr.tf1.player.api.cast

/**
 * Implemented by the views that live as long as a cast session, like the mini controller.
 */
interface EndOfSessionListener
