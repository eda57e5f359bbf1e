package fr.tf1.player.ui.vidar.widget.poi

import fr.tf1.player.api.model.PoiInfo

/**
 * Receives the clicks of the poi button and its live-edge button.
 */
interface PoiButtonPresenter {
    /**
     * Used to notify that the Poi button is clicked
     */
    fun onPoiButtonClicked(poiInfo: PoiInfo)

    /**
     * Used to notify that the back to live edge button is clicked
     */
    fun onLiveEdgeButtonClicked()
}
