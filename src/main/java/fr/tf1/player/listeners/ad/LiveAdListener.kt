/*
 * Live variant of the ad listener. On top of the shared lifecycle handling, it exposes the
 * playback duration, position and volume that the live ad service reads, and it lets that service
 * seek. Live ad errors are always reported. When the media info has no delivery, an error is also
 * escalated to the main controller as a playback error.
 */
package fr.tf1.player.listeners.ad

import fr.tf1.player.MainController
import fr.tf1.player.api.PlayerError
import fr.tf1.player.api.ad.LiveAdServiceListener
import fr.tf1.player.managers.CommonManager
import fr.tf1.player.managers.ContentManager
import fr.tf1.player.managers.PlayerListenersManager
import fr.tf1.player.managers.PluginsHitSender
import fr.tf1.player.managers.QosPluginsManager
import fr.tf1.player.util.PlayerErrorReporter
import fr.tf1.player.util.ProgressManager

internal class LiveAdListener(
    contentManager: ContentManager,
    commonManager: CommonManager,
    errorLogger: PlayerErrorReporter,
    mainController: MainController,
    pluginsHitSender: PluginsHitSender,
    progressManager: ProgressManager,
    analyticsManager: QosPluginsManager,
    playerListenersManager: PlayerListenersManager
) : BaseAdListener(
    contentManager,
    commonManager,
    errorLogger,
    pluginsHitSender,
    progressManager,
    analyticsManager,
    playerListenersManager,
    mainController
), LiveAdServiceListener {

    private val contentManager: ContentManager
    private val commonManager: CommonManager
    private val errorLogger: PlayerErrorReporter
    private val mainController: MainController

    init {
        this.contentManager = contentManager
        this.commonManager = commonManager
        this.errorLogger = errorLogger
        this.mainController = mainController
    }

    /**
     * Uses the controller's duration when it is non-zero, otherwise the media duration times 1000.
     * A controller value of 0 and a media duration of 120 give 120000; with no media info the
     * result is 0.
     */
    override val durationMs: Long
        get() = if (commonManager.playerController.duration() != 0L) {
            commonManager.playerController.duration()
        } else {
            (contentManager.content.mediaInfo?.media?.duration ?: 0) * 1000L
        }
    override val exoPlayerCurrentPosition: Long
        get() = commonManager.playerController.currentPosition()
    override val volume: Float
        get() = commonManager.playerController.volume()

    override fun onLiveAdServiceError(error: PlayerError, adExtraData: Map<*, *>) {
        // The cast is unchecked, so the map is passed on unchanged.
        @Suppress("UNCHECKED_CAST") errorLogger.reportAdvertError(error, adExtraData as Map<String, String>, commonManager.playerController.playbackInfo())

        val mediaInfo = contentManager.content.mediaInfo
        // A missing media info counts like a missing delivery; with a delivery present, the error
        // is only reported.
        if (mediaInfo?.delivery == null) {
            mainController.onPlaybackError(
                PlayerError.getPlayerError(
                    PlayerError.FETCHER_ID_MEDIAINFOCOMBO,
                    PlayerError.CATEGORY_BUSINESS,
                    "DELIVERY_ERROR"
                )
            )
        }
    }

    /**
     * Live ad seeks go through the main controller, like midroll seeks in AdListener.
     */
    override fun seek(timeMs: Long) {
        mainController.seekTo(timeMs)
    }
}
