/*
 * Click callback for the indicator; toShow true means the label expands.
 */
package fr.tf1.player.ui.vidar.widget.weak_connection

interface WeakConnectionViewPresenter {
    fun onWeakConnectionIndicatorClicked(toShow: Boolean)
}
