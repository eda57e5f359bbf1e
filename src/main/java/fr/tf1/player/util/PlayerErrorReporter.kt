/*
 * Routes player and ad errors to the app-facing listeners and to the analytics plugins. Methods
 * that take a PlayerError stamp it with reachedTimeMs before forwarding it. Ad errors reach both
 * listeners and analytics. Plain player errors reach analytics only, while
 * reportPlayerErrorWithMedia also notifies listeners with the message. Ad request failures and
 * timeouts skip analyticsManager and are sent as single metrics hits.
 */
package fr.tf1.player.util

import fr.tf1.player.api.PlayerCustomException
import fr.tf1.player.api.PlayerError
import fr.tf1.player.api.ad.AdvertSpotItem
import fr.tf1.player.api.mediainfo.model.Media
import fr.tf1.player.api.metrics.MetricsType
import fr.tf1.player.api.util.AdvertError
import fr.tf1.player.managers.PlayerListenersManager
import fr.tf1.player.managers.PluginsHitSender
import fr.tf1.player.managers.QosPluginsManager
import java.io.IOException

class PlayerErrorReporter(
        private val playerListenersManager: PlayerListenersManager,
        private val analyticsManager: QosPluginsManager,
        private val pluginsHitSender: PluginsHitSender
) {
    fun reportAdvertError(error: PlayerError, adExtraData: Map<String, String>, reachedTimeMs: Long) {
        // Set on the shared error object before either consumer receives it.
        error.reachedTimeMs = reachedTimeMs
        playerListenersManager.notifyPlayerAdError(AdvertError.toAdvertError(error, adExtraData))
        analyticsManager.logAdError(error, adExtraData, pluginsHitSender.metricsForwarder)
    }

    fun reportPlayerErrorWithMedia(error: PlayerError, reachedTimeMs: Long, media: Media?) {
        error.reachedTimeMs = reachedTimeMs
        // A null media is logged as the text "null", because toString on a nullable receiver does
        // not throw.
        analyticsManager.logFatalErrorToPlugins(error, media.toString(), pluginsHitSender.metricsForwarder)
        playerListenersManager.notifyError(error.errorMessage)
    }

    internal fun reportChromecastError(errorMessage: String, reachedTimeMs: Long) {
        reportPlayerError(PlayerError.CHROMECAST_ERROR(errorMessage), reachedTimeMs = reachedTimeMs)
    }

    fun reportPlayerError(error: PlayerError, reachedTimeMs: Long, media: Media? = null) {
        error.reachedTimeMs = reachedTimeMs
        // No listener is notified here. Only the analytics plugins receive the error.
        analyticsManager.logError(error, media.toString(), pluginsHitSender.metricsForwarder)
    }

    fun reportCustomError(error: PlayerCustomException, reachedTime: Long) {
        // Extra data, when present, is passed to updateConfig before the error is logged.
        error.extraData?.let(analyticsManager::updateConfig)
        reportPlayerError(error.playerError, reachedTimeMs = reachedTime)
    }

    fun reportAdRequestError(errorMessage: String?, reachedTimeMs: Long) {
        playerListenersManager.notifyPlayerAdError(AdvertError.AD_REQUEST_ERROR)
        // Carries the time directly inside the metrics hit instead of stamping it on a
        // PlayerError.
        pluginsHitSender.sendMetricsHit(MetricsType.ContentMetrics.LogType.ADErrorLog(errorMessage, reachedTimeMs))
    }

    fun reportAdTimeout(advertSpotItem: AdvertSpotItem, reachedTimeMs: Long) {
        playerListenersManager.notifyPlayerAdError(AdvertError.TIMEOUT_ERROR(advertSpotItem.spot))
        pluginsHitSender.sendMetricsHit(MetricsType.ContentMetrics.LogType.ADTimeoutLog(advertSpotItem.creativeId, reachedTimeMs))
    }

    /**
     * Builds a critical network error for the caller to throw or handle, but does not report it.
     * reportIoError builds the same error as non-critical and reports it.
     */
    fun buildIoError(ioException: IOException): PlayerCustomException {
        val ioError: PlayerError = PlayerError.getPlayerError(PlayerError.FETCHER_ID_MEDIAINFOCOMBO, PlayerError.CATEGORY_NETWORK, null, exception = ioException)
        val exception = PlayerCustomException(ioError)
        exception.isCritical = true
        return exception
    }

    fun reportIoError(ioException: IOException, reachedTime: Long) {
        val ioError: PlayerError = PlayerError.getPlayerError(PlayerError.FETCHER_ID_MEDIAINFOCOMBO, PlayerError.CATEGORY_NETWORK, null, exception = ioException)
        reportCustomError(PlayerCustomException(ioError)
                .apply { isCritical = false }, reachedTime)
    }
}
