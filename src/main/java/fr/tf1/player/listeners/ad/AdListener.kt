/*
 * Turns ad service callbacks into player actions for the main ad flow. Clicks become a metrics
 * hit, a listener notification and a call to the ad switching plugin when one is set. Join times
 * are stored and sent as metrics. Ad errors resync the player state before being reported. Slot
 * pauses become an automatic pause. Midroll seek requests move the content. Slot and unit
 * lifecycle handling comes from BaseAdListener, whose dependencies are private there, so this
 * class keeps its own references to them.
 */
package fr.tf1.player.listeners.ad

import fr.tf1.player.MainController
import fr.tf1.player.api.PlayerError
import fr.tf1.player.api.ad.AdServiceListener
import fr.tf1.player.api.ad.AdvertisingView
import fr.tf1.player.api.logging.PlayerLogger
import fr.tf1.player.api.metrics.MetricsType
import fr.tf1.player.api.model.PlayPauseReason
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.util.Timer
import fr.tf1.player.managers.CommonManager
import fr.tf1.player.managers.ContentManager
import fr.tf1.player.managers.PlayerListenersManager
import fr.tf1.player.managers.PluginsHitSender
import fr.tf1.player.managers.QosPluginsManager
import fr.tf1.player.util.PlayerErrorReporter
import fr.tf1.player.util.ProgressManager

class AdListener internal constructor(
    contentManager: ContentManager,
    commonManager: CommonManager,
    errorLogger: PlayerErrorReporter,
    pluginsHitSender: PluginsHitSender,
    playerListenersManager: PlayerListenersManager,
    mainController: MainController,
    progressManager: ProgressManager,
    analyticsManager: QosPluginsManager
) : BaseAdListener(
    contentManager,
    commonManager,
    errorLogger,
    pluginsHitSender,
    progressManager,
    analyticsManager,
    playerListenersManager,
    mainController
), AdServiceListener {

    private val contentManager: ContentManager
    private val commonManager: CommonManager
    private val errorLogger: PlayerErrorReporter
    private val pluginsHitSender: PluginsHitSender
    private val playerListenersManager: PlayerListenersManager
    private val mainController: MainController

    /**
     * Paused when an ad request is initiated and started again when it completes; nothing else in
     * this class reads it.
     */
    private var timer: Timer

    /**
     * Last ad join time reported by the ad service.
     */
    var joinTime: Long = 0
        private set

    init {
        timer = Timer()
        this.contentManager = contentManager
        this.commonManager = commonManager
        this.errorLogger = errorLogger
        this.pluginsHitSender = pluginsHitSender
        this.playerListenersManager = playerListenersManager
        this.mainController = mainController
    }

    override fun onAdClicked() {
        pluginsHitSender.sendMetricsHit(MetricsType.ContentMetrics.UI.FeatureUsage("gui.ad.click"))
        playerListenersManager.notifyPlayerAdClicked()
        commonManager.internalPluginSet.adSwitchingPlugin?.onAdClicked()
    }

    /**
     * The value is stored before the hit is sent, so joinTime already holds it while the hit is
     * built. The hit also carries the current visibility and the current content item.
     */
    override fun onAdJoinTimeCalculated(sourceCreationTime: Long, joinTime: Long) {
        PlayerLogger.v("jointime", "send jointime($joinTime) for ad")
        this.joinTime = joinTime
        pluginsHitSender.sendMetricsHit(
            MetricsType.ContentMetrics.NetworkMetrics.JoinTime(
                sourceCreationTime, joinTime, commonManager.visible, contentManager.content.currentItem
            )
        )
    }

    override fun onAdRequestCompleted() {
        timer.start()
    }

    override fun onAdRequestInitiated() {
        timer.pause()
    }

    override fun onAdServiceError(error: PlayerError, adExtraData: Map<*, *>) {
        // The main controller's state is overwritten with whatever the playback controller
        // reports, which replaces any state set by earlier ad callbacks.
        mainController.updateState(commonManager.playerController.currentState())
        // The cast is unchecked, so the reporter receives the map as given, whatever its key and
        // value types.
        @Suppress("UNCHECKED_CAST") errorLogger.reportAdvertError(error, adExtraData as Map<String, String>, commonManager.playerController.playbackInfo())
    }

    override fun onAdSlotPaused() {
        // Only a PLAYING state becomes an automatic pause; any other state is kept, and listeners
        // are notified in every case.
        if (contentManager.content.state is PlayerState.PLAYING)
            mainController.updateState(PlayerState.PAUSED(PlayPauseReason.AUTO))
        playerListenersManager.notifyAdPaused()
    }

    override fun onAdSlotResumed() {
        playerListenersManager.notifyAdResumed()
    }

    override fun onCompanionEnded() {
        playerListenersManager.notifyCompanionEnded()
    }

    override fun onCompanionStarted(companion: AdvertisingView) {
        playerListenersManager.notifyCompanionStarted(companion)
    }

    override fun onSeekToMidrollRequest(timestampInSec: Long) {
        // Seek to 2 seconds before the midroll
        val positionMs = (timestampInSec - 2L) * 1000L
        // A midroll at 30 s gives 28000 ms. A midroll at 2 s gives 0 and seeks to the start.
        // Anything under 2 s gives a negative value and no seek.
        if (positionMs >= 0) {
            mainController.seekTo(positionMs)
        }
    }
}
