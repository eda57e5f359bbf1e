/*
 * Contract for an indicator widget that shows, hides and resets itself, driven by a skin model.
 */
package fr.tf1.player.ui.vidar.widget.weak_connection

import fr.tf1.player.skin.uiskin.UISkinViewModel

interface WeakConnectionView {

    var weakConnectionViewPresenter: WeakConnectionViewPresenter?
    fun hide()
    fun reset()
    fun show()
    fun updateUiSkinModel(model: UISkinViewModel)
}
