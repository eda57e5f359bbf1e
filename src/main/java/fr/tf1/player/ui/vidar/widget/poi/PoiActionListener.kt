package fr.tf1.player.ui.vidar.widget.poi

import fr.tf1.player.api.model.Poi

/**
 * Action listener for the [PoiListView]
 */
interface PoiActionListener {

    /**
     * Triggered when the poi list view is dismissed.
     */
    fun onPoiListViewDismissed()

    /**
     * Triggered when the poi list view close button is clicked.
     */
    fun onPoiListViewCloseButtonClicked()

    /**
     * Triggered when the poi list view play all button is clicked.
     */
    fun onPoiListViewPlayAllClicked(pois: List<Poi>)

    /**
     * Triggered when the user select a poi in the list;
     */
    fun onPoiSelected(selectedPoi: Poi)
}
