/*
 * Contract for a card announcing the next video: shown from a visible skin state, hidden or reset,
 * reporting clicks to a listener.
 */
package fr.tf1.player.ui.vidar.widget.comingnext

import fr.tf1.player.skin.model.UISkinComingNextState
import fr.tf1.player.ui.loki.widget.comingnext.ComingNextListener

internal interface ComingNextView {

    var animDuration: Long

    var comingNextListener: ComingNextListener?

    fun show(state: UISkinComingNextState.VISIBLE)

    fun hide()

    fun reset()
}
