/*
 * Contract for the coming-next overlay: show accepts only the VISIBLE state, and hiding comes in
 * immediate and animated forms.
 */
package fr.tf1.player.ui.loki.widget.comingnext

import fr.tf1.player.skin.model.UISkinComingNextState

internal interface ComingNextView {

    var animDuration: Long
    fun show(state: UISkinComingNextState.VISIBLE)
    fun reset()
    fun hide()
    fun hideWithAnimation()
    var comingNextListener: ComingNextListener
    var isFullscreen: Boolean
}
