package fr.tf1.player.api.model

import fr.tf1.player.api.metrics.MetricsType

/**
 * What the player's UI reports to the player: actions to take, hits to send.
 */
interface UiReactionCallback {
    fun makeAction(metricsType: MetricsType)
    fun sendHit(metricsType: MetricsType)
}
