/*
 * Sends a metrics hit to the QoS analytics plugin manager, but only when the current video has a
 * watID source. It reads playback state from ContentManager, and environment, device, network and
 * plugin details from CommonManager. It then hands all of these to QosPluginsManager.sendHit.
 */
package fr.tf1.player.managers

import fr.tf1.player.api.metrics.MetricsType
import fr.tf1.player.api.source.VideoSource

class PluginsHitSender(
        private val commonManager: CommonManager,
        private val contentManager: ContentManager,
        private val analyticsManager: QosPluginsManager) {
    /**
     * Function value that wraps sendMetricsHit, so this sender can be passed anywhere a
     * (MetricsType) -> Unit callback is expected.
     */
    val metricsForwarder: (MetricsType) -> Unit = { sendMetricsHit(it) }

    /**
     * Returns silently when source.videos is empty or currentVideoIndex is null. The index is not
     * range-checked, so an index past the end of contentManager.videos or source.videos throws
     * IndexOutOfBoundsException. When no advertising plugin is set, the advertising type is sent
     * as the string "none".
     */
    fun sendMetricsHit(metricsType: MetricsType) {
        contentManager.source.videos
                .takeIf { it.isNotEmpty() }
                ?.let { contentManager.currentVideoIndex }
                ?.let {
                    if (contentManager.videos[it].videoSource is VideoSource.watID) {
                        // Analytics
                        analyticsManager.sendHit(
                                metricsType,
                                commonManager.environment,
                                commonManager.getDeviceType(),
                                commonManager.playerConfiguration,
                                commonManager.networkInfo,
                                contentManager.content,
                                contentManager.source.videos[contentManager.currentVideoIndex ?: 0].videoSource.sourceId,
                                commonManager.internalPluginSet.advertisingPlugin?.type?.toString() ?: "none")
                    }
                }
    }
}
