/*
 * Shared ad lifecycle handling for the VOD and live ad listeners. Each callback maps an ad service
 * event onto main controller state, current item changes, listener notifications and Screening
 * metrics hits. The QoS plugin manager is notified last in most handlers. Slot start switches the
 * current item to the ad slot and pauses the content. Slot end restarts the content timer,
 * restores the content item and resumes playback according to the slot type. Ad units send a
 * Screening hit at start and at end.
 */
package fr.tf1.player.listeners.ad

import fr.tf1.player.MainController
import fr.tf1.player.api.ad.AdSlotType
import fr.tf1.player.api.ad.AdvertSlotItem
import fr.tf1.player.api.ad.AdvertSpotItem
import fr.tf1.player.api.ad.BaseAdServiceListener
import fr.tf1.player.api.metrics.MetricsType
import fr.tf1.player.api.model.ItemChangedReason
import fr.tf1.player.api.model.PlayPauseReason
import fr.tf1.player.api.model.PlayerItem
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.managers.CommonManager
import fr.tf1.player.managers.ContentManager
import fr.tf1.player.managers.PlayerListenersManager
import fr.tf1.player.managers.PluginsHitSender
import fr.tf1.player.managers.QosPluginsManager
import fr.tf1.player.util.PlayerErrorReporter
import fr.tf1.player.util.ProgressManager

abstract class BaseAdListener internal constructor(
    private val contentManager: ContentManager,
    private val commonManager: CommonManager,
    private val errorLogger: PlayerErrorReporter,
    private val pluginsHitSender: PluginsHitSender,
    private val progressManager: ProgressManager,
    private val analyticsManager: QosPluginsManager,
    private val playerListenersManager: PlayerListenersManager,
    private val mainController: MainController
) : BaseAdServiceListener {

    /**
     * Ad buffering and ad loading both put the player in an automatic PLAYING state.
     */
    override fun onAdEndBuffering() {
        mainController.updateState(PlayerState.PLAYING(PlayPauseReason.AUTO))
        analyticsManager.notifyAdEndBuffering()
    }

    override fun onAdLoaded() {
        mainController.updateState(PlayerState.PLAYING(PlayPauseReason.AUTO))
        analyticsManager.notifyAdLoaded()
    }

    /**
     * BUFFERING_AD keeps ad buffering apart from content buffering in the player state.
     */
    override fun onAdPreInitStarted() {
        mainController.updateState(PlayerState.BUFFERING_AD)
        analyticsManager.notifyAdPreInitStarted()
    }

    override fun onAdRequestError(errorEvent: String) {
        errorLogger.reportAdRequestError(errorEvent, commonManager.playerController.playbackInfo())
    }

    override fun onAdSlotEnded(adSlotItem: AdvertSlotItem) {
        // The content timer restarts before any hit or listener call, so content time counts again
        // from here.
        contentManager.timer.start()
        pluginsHitSender.sendMetricsHit(MetricsType.ContentMetrics.NetworkMetrics.Screening())

        playerListenersManager.notifyPlayerItemEnded(PlayerItem.ADSLOT(adSlotItem))

        commonManager.notifyItemChanged(ItemChangedReason.RESUME)

        // Adswitching slots only set the state to PLAYING without resuming the controller. Other
        // non-InStream slots resume playback only when the common manager is enabled. InStream
        // slots, and any slot while disabled, change neither state nor playback here.
        if (adSlotItem.slot.adType == AdSlotType.Adswitching) {
            mainController.updateState(PlayerState.PLAYING(PlayPauseReason.AUTO))
        } else if (commonManager.enabled && adSlotItem.slot.adType != AdSlotType.InStream) {
            // For live or stream content, the position is restored from the progress manager's
            // content position before playback resumes.
            if (contentManager.content.isLiveOrStream()) {
                commonManager.playerController.updatePosition(progressManager.contentPosition(), false)
            }

            // A preroll resumes with CONTENT_START, which marks the first start of the content;
            // midrolls and other slots resume with AUTO.
            commonManager.playerController.resume(
                if (adSlotItem.slot.adType == AdSlotType.Preroll) {
                    PlayPauseReason.CONTENT_START
                } else {
                    PlayPauseReason.AUTO
                }
            )
        }

        analyticsManager.notifyAdSlotEnded(adSlotItem)
    }

    override fun onAdSlotStarted(adSlotItem: AdvertSlotItem, suppressPause: Boolean) {
        // No screening hit is sent for a preroll slot
        if (adSlotItem.slot.adType != AdSlotType.Preroll) {
            pluginsHitSender.sendMetricsHit(MetricsType.ContentMetrics.NetworkMetrics.Screening())
        }

        // The current item becomes the ad slot before the content is paused.
        commonManager.changeItem(PlayerItem.ADSLOT(adSlotItem), ItemChangedReason.START(true))

        // The content is paused only when it is not already paused, the caller did not suppress
        // the pause, and the slot is not InStream.
        if (contentManager.content.state !is PlayerState.PAUSED && !suppressPause) {
            if (adSlotItem.slot.adType != AdSlotType.InStream) {
                commonManager.playerController.pause(PlayPauseReason.AUTO)
            }
        }

        analyticsManager.notifyAdSlotStarted(adSlotItem, suppressPause)
    }

    override fun onAdStartBuffering() {
        mainController.updateState(PlayerState.BUFFERING_AD)
        analyticsManager.notifyAdStartBuffering()
    }

    override fun onAdUnitClickUrlAvailable(clickUrl: String) {
        playerListenersManager.notifyAdUnitClickUrlAvailable(clickUrl)
    }

    override fun onAdUnitEnded(adSpotItem: AdvertSpotItem) {
        // The end hit carries 100 where the start hit in onAdUnitStarted carries 0.
        pluginsHitSender.sendMetricsHit(MetricsType.ContentMetrics.NetworkMetrics.Screening(adSpotItem, 100))

        playerListenersManager.notifyPlayerItemEnded(PlayerItem.ADSPOT(adSpotItem))

        analyticsManager.notifyAdUnitEnded(adSpotItem)
    }

    override fun onAdUnitStarted(adSpotItem: AdvertSpotItem) {
        // The item switches to the ad spot before its start hit is sent.
        commonManager.changeItem(PlayerItem.ADSPOT(adSpotItem), ItemChangedReason.START(true))

        pluginsHitSender.sendMetricsHit(MetricsType.ContentMetrics.NetworkMetrics.Screening(adSpotItem, 0))
        analyticsManager.notifyAdUnitStarted(adSpotItem)
    }

    override fun onAdUnitTimedOut(adSpotItem: AdvertSpotItem) {
        errorLogger.reportAdTimeout(adSpotItem, commonManager.playerController.playbackInfo())
    }

    override fun onContentVideoPauseRequest() {
        val currentAdSlot = contentManager.content.currentItem.adSlot
        // A null current slot also sets seekPending, because null never equals Adswitching.
        if (currentAdSlot?.adType != AdSlotType.Adswitching) {
            commonManager.seekPending = true
        }
        commonManager.playerController.pause(PlayPauseReason.AUTO)
    }

    override fun onContentVideoResumeRequest() {
        // The resume request is ignored while the common manager is disabled.
        if (commonManager.enabled) {
            commonManager.playerController.resume(PlayPauseReason.AUTO)
        }
    }
}
