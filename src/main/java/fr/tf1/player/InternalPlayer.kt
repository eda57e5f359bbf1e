package fr.tf1.player

import fr.tf1.player.api.model.UiReactionCallback
import fr.tf1.player.api.model.VideoRendition
import fr.tf1.player.api.zapping.ZappingItem
import fr.tf1.player.visible.Player

/**
 * Callbacks raised from the player's own UI, visible only inside this module.
 */
interface InternalPlayer : Player {
    val uiReactionCallback: UiReactionCallback
    fun onAdClicked()
    fun onZappingItemClicked(zappingItem: ZappingItem)
    fun onMobileZappingPanelOpen()
    fun onZappingPlaybackUnauthorized(selectedItem: ZappingItem)
    fun onZappingErrorScreenDiscoverPassClicked()
    fun onZappingErrorScreenDismiss()

    /**
     * Caps the video at the rendition chosen on the skin's rendition page.
     */
    fun setVideoRendition(videoRendition: VideoRendition)

    /**
     * The skin's start-over button: the live starts over at its programme's start.
     */
    fun startOver()

    /**
     * The skin's back-to-live button: the live goes back to its edge.
     */
    fun seekToLive()
}
