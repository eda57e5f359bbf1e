package fr.tf1.player.ui.loki.widget.controls

import fr.tf1.player.api.zapping.ZappingItem
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.skin.uiskin.UISkinViewModelListener
import fr.tf1.player.ui.loki.widget.ControlActionListener

/**
 * Child of the player controls, listening to the UI skin view model.
 */
internal interface ControlChild : UISkinViewModelListener {

    /**
     * Listener and view model are nullable, so children must handle calls made before either is
     * assigned.
     */
    var controlActionListener: ControlActionListener?

    var uiSkinViewModel: UISkinViewModel?

    var minUnseekableMs: Int

    fun isLiveOrStream(): Boolean

    fun onZappingError(item: ZappingItem)
}
