/*
 * Handles metrics events that come from the UI. It reacts to ad-pause clicks, ad-pause image
 * errors and the end of an ad pause, and forwards plain hits to PluginsHitSender. makeAction tests
 * the event against three separate conditions. For each match it runs side effects on
 * CommonManager, the advertising plugin, the error reporter and the listeners.
 */
package fr.tf1.player.managers

import fr.tf1.player.api.PlayerError
import fr.tf1.player.api.metrics.MetricsType
import fr.tf1.player.api.model.UiReactionCallback
import fr.tf1.player.util.PlayerErrorReporter

class UiReactionManager(
        private val commonManager: CommonManager,
        private val contentManager: ContentManager,
        private val errorLogger: PlayerErrorReporter,
        private val pluginsHitSender: PluginsHitSender,
        private val playerListenersManager: PlayerListenersManager
) : UiReactionCallback {
    override fun makeAction(metricsType: MetricsType) {
        // The plugin is told only when both an ad pause item and an advertising plugin exist, but
        // listeners are notified in either case.
        if (metricsType is MetricsType.ContentMetrics.UI.FeatureUsage && metricsType.featureName == "gui.adpause.click") {
            contentManager.content.adPauseItem?.let { commonManager.internalPluginSet.advertisingPlugin?.onAdPauseClicked(it) }
            playerListenersManager.notifyAdPauseClicked()
        }
        // The ad pause is handled first, and then the error is reported with the creative id of
        // the first ad pause. With no advert info or no ad pauses, the id is null and the message
        // starts with the text "null".
        if (metricsType is MetricsType.ContentMetrics.LogType.ADErrorLog) {
            commonManager.handleAdPause()
            val creativeId = contentManager.content.advertInfo?.adPauses?.firstOrNull()?.creativeId
            errorLogger.reportAdvertError(PlayerError.getPlayerError(PlayerError.FETCHER_ID_AD, PlayerError.CATEGORY_NETWORK, "$creativeId Ad Pause : Chargement de l’image impossible"), emptyMap(), commonManager.playerController.reportData)
        }
        if (metricsType is MetricsType.AdPauseEnded) {
            commonManager.handleAdPause()
        }
    }

    /**
     * Delegates to PluginsHitSender, so the hit is dropped unless the current video has a watID
     * source.
     */
    override fun sendHit(metricsType: MetricsType) {
        pluginsHitSender.sendMetricsHit(metricsType)
    }
}
