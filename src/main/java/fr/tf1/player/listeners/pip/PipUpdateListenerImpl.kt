/*
 * Tracks whether picture-in-picture is active and sends one feature-usage hit for each mode
 * change.
 */
package fr.tf1.player.listeners.pip

import fr.tf1.player.api.metrics.MetricsType
import fr.tf1.player.managers.PluginsHitSender
import fr.tf1.player.visible.OnPipUpdateEventListener

class PipUpdateListenerImpl(
    private val pluginsHitSender: PluginsHitSender
) : OnPipUpdateEventListener {

    override fun pipActivityResumed() {
    }

    override fun onPipModeChanged(active: Boolean) {

        // Stored before the hit is sent, so readers already see the new mode.
        this.pipActive = active

        // A repeated call with the same value still sends another hit.
        if (active) {
            pluginsHitSender.sendMetricsHit(MetricsType.ContentMetrics.UI.FeatureUsage("pip.started"))
        } else {
            pluginsHitSender.sendMetricsHit(MetricsType.ContentMetrics.UI.FeatureUsage("pip.ended"))
        }
    }

    /**
     * Starts false and is only written by onPipModeChanged.
     */
    var pipActive: Boolean = false
        private set
}
