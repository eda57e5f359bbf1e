package fr.tf1.player.api.cast

/**
 * Implementations also receive the end-of-session callbacks of EndOfSessionListener.
 */
interface MiniControllerView : EndOfSessionListener {

    /**
     *
     * Listener used to notify you when the mini controller has been closed
     *
     * @property miniControllerCloseListener
     */
    var miniControllerCloseListener: MiniControllerCloseListener

    /**
     *
     * Set to RemotePlayerView to trigger callback whenever the mini-controller is used to go back to the player
     *
     * @property backToPlayerHandler
     */
    var backToPlayerHandler: () -> Unit

}
