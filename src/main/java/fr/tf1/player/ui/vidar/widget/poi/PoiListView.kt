package fr.tf1.player.ui.vidar.widget.poi

import fr.tf1.player.api.model.PoiInfo

/**
 * Displays a list of poi
 */
interface PoiListView {
    /**
     * Set the [PoiActionListener] for this view. When the user interacts with this view,
     * the controller will be notified. Set by the controller that manage this view, there should
     * not be needs for anyone else to set this property.
     *
     * @see PoiActionListener
     */
    var actionListener: PoiActionListener?

    /**
     * Show the view with given poi.
     * @param withAnimation If the operation must be animated if it's possible. Default is [true]
     * @param selectedIndex The index of the current poi/media that is selected and should be displayed as specific.
     *
     */
    fun show(poiInfo: PoiInfo, withAnimation: Boolean = true, selectedIndex: Int? = null)

    /**
     * Hide the view.
     * @param withAnimation If the operation must be animated if it's possible. Default is [true]
     */
    fun hide(withAnimation: Boolean = true)
}
