/*
 * Holds player state shared across components: the current and previous items, visibility, enabled
 * and seek-pending flags, and read access to the environment, configuration, device type, network
 * snapshot and internal plugin set. The current item is built from the content manager's source
 * and video index. An item switch records the previous item, stores the new one, updates the
 * player controller's live-or-stream mode and notifies the listeners.
 */
package fr.tf1.player.managers

import android.content.Context
import fr.tf1.player.MainController
import fr.tf1.player.PlayerController
import fr.tf1.player.api.PlayerConfiguration
import fr.tf1.player.api.environment.DeviceInformation
import fr.tf1.player.api.environment.DeviceType
import fr.tf1.player.api.environment.Environment
import fr.tf1.player.api.model.ItemChangedReason
import fr.tf1.player.api.model.NetworkInfo
import fr.tf1.player.api.model.PlayerItem
import fr.tf1.player.api.network.NetworkStatusManager
import fr.tf1.player.previewseek.PreviewSeekController
import fr.tf1.player.util.InternalPluginSet
import fr.tf1.player.util.PlayerItemFactory

class CommonManager(
    private val context: Context,
    private val contentManager: ContentManager,
    val environment: Environment,
    private val playerConfig: PlayerConfiguration,
    val playerController: PlayerController,
    private val previewManager: PreviewSeekController,
    private val playerListenersManager: PlayerListenersManager,
    netWorkStatus: NetworkStatusManager,
    private val mainController: MainController
) {
    /**
     * Computed once from the context at construction.
     */
    private val deviceType = DeviceInformation(context).deviceType
    /**
     * Network type and bandwidth are read once, when the manager is built.
     */
    val networkInfo: NetworkInfo =
        NetworkInfo(
            netWorkStatus.networkType,
            netWorkStatus.bandwidth
        )
    /**
     * Written by changeItem and by setPreviousItem.
     */
    private var previousItem: PlayerItem? = null
    var visible = true
    var enabled = true
    var seekPending = false
    /**
     * Uses the content manager's current source and video index as they are at call time; a null
     * index is passed on as null.
     */
    fun buildCurrentItem() = PlayerItemFactory.createPlayerItem(
        contentManager.source,
        mainController,
        previewManager,
        context,
        contentManager.currentVideoIndex
    )

    /**
     * Order matters here. The old item is captured before it is overwritten, and the controller's
     * live mode is derived from content after the new item is stored. Listeners are notified last,
     * so they see the updated state.
     */
    fun changeItem(changedItem: PlayerItem, itemChangedReason: ItemChangedReason) {
        previousItem = contentManager.content.currentItem
        contentManager.content.currentItem = changedItem
        playerController.setLiveOrStream(contentManager.content.isCurrentItemLiveOrStream)
        playerListenersManager.notifyPlayerItemChanged(
            changedItem,
            itemChangedReason
        )
    }

    fun notifyItemChanged(itemChangedReason: ItemChangedReason) {
        val currentItem = buildCurrentItem()
        changeItem(currentItem, itemChangedReason)
    }

    /**
     * Does nothing when there is no ad-pause item. Otherwise the item is cleared after its end is
     * notified and before the item change, so listeners of ADPAUSE_END see no ad-pause item.
     */
    fun handleAdPause() {
        val item = contentManager.content.adPauseItem ?: return
        playerListenersManager.notifyPlayerItemEnded(PlayerItem.ADPAUSE(item))
        contentManager.content.adPauseItem = null
        notifyItemChanged(ItemChangedReason.ADPAUSE_END)
    }
    fun getDeviceType() = deviceType

    val playerConfiguration get() = playerConfig

    val internalPluginSet: InternalPluginSet get() {
        // Throws ClassCastException if the configured plugin set is not an InternalPluginSet.
        return playerConfig.pluginSet as InternalPluginSet
    }

    fun getPreviousItem() = previousItem

    fun setPreviousItem(item: PlayerItem?) {
        previousItem = item
    }
}
