/*
 * Callbacks from the zapping panel to its host: item taps with sameness and authorization flags,
 * type switches, refused playback and panel opening.
 */
package fr.tf1.player.ui.loki.widget.zapping

import fr.tf1.player.api.zapping.ZappingItem
import fr.tf1.player.api.zapping.ZappingType

internal interface ZappingListener {
    fun onZappingItemClick(zappingItem: ZappingItem, isSameItem: Boolean, isAuthorized: Boolean)
    fun onZappingTypeSelected(type: ZappingType)
    fun onZappingPlaybackUnauthorized(zappingItem: ZappingItem)
    fun onZappingPanelOpen()
}
