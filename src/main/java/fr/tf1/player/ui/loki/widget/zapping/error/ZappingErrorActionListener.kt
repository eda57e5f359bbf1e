package fr.tf1.player.ui.loki.widget.zapping.error

/**
 * Actions of the error screen shown when a zapping channel cannot be played.
 */
interface ZappingErrorActionListener {
    fun onDiscoverButtonClicked()

    fun onZappingButtonClicked()
}
