package fr.tf1.player.api.cast

/**
 * Given to the mini controller, to be told when it has been closed.
 */
interface MiniControllerCloseListener
