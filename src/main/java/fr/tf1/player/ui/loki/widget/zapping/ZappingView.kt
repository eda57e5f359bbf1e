/*
 * Contract for showing the zapping panel for a request state, and for hiding it.
 */
package fr.tf1.player.ui.loki.widget.zapping

import fr.tf1.player.api.zapping.models.RequestState

internal interface ZappingView {
    fun show(channelsRequestState: RequestState, currentMediaId: String?)

    fun hide()
}
