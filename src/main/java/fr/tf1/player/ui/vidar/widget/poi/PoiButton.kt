package fr.tf1.player.ui.vidar.widget.poi

import fr.tf1.player.skin.uiskin.UISkinViewModel

/**
 * View that displays the poi button.
 */
interface PoiButton {

    /**
     * [PoiButtonPresenter] to use for displaying the view.
     */
    var poiButtonPresenter: PoiButtonPresenter?

    /**
     * Hide the view.
     */
    fun hide()

    /**
     * Show the view.
     */
    fun show()

    /**
     * Notify the view that the player view orientation has change.
     */
    fun onOrientationChanged(isFullscreen: Boolean)

    /**
     * Update the [PoiButton] ui with the ui skin model.
     */
    fun updateUiSkinModel(model: UISkinViewModel)
}
