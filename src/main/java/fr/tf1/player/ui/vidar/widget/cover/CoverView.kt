package fr.tf1.player.ui.vidar.widget.cover

import fr.tf1.player.skin.uiskin.UISkinViewModel

/**
 * A view that allows displays the cover and plays the video
 */
internal interface CoverView {

    /**
     * Presenter bound to this view
     */
    var coverViewPresenter: CoverViewPresenter?

    /**
     * Hide the view
     */
    fun hide()

    /**
     * Update the view
     */
    fun updateUiSkinModel(model: UISkinViewModel)
}
