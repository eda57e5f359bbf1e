package fr.tf1.player.util

import fr.tf1.player.api.metrics.MetricsType
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine block that hands [metrics] to [callback].
 */
internal fun <T : MetricsType> MetricsPostJob(
    callback: ((T) -> Unit),
    metrics: T,
): suspend CoroutineScope.() -> Unit = {
    callback(metrics)
}
