package fr.tf1.player.ui.loki.widget.weak_connection

/**
 * Callback for the weak connection button. It receives the visibility flag with each click.
 */
internal interface WeakConnectionListener {

    /**
     * Triggered when user clicks on the weak connection button.
     */
    fun onWeakConnectionClicked(isVisible: Boolean)
}
