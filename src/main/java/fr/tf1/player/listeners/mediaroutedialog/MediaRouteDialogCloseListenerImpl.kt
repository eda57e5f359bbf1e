/*
 * Handles the closing of the cast device picker. It first tells the player listeners the dialog
 * closed, then turns the close reason into a feature-usage metric name and sends it as a hit. When
 * a device was selected, the main controller is also told a cast is starting before the hit goes
 * out.
 */
package fr.tf1.player.listeners.mediaroutedialog

import fr.tf1.player.MainController
import fr.tf1.player.api.cast.MediaRouteDialogCloseListener
import fr.tf1.player.api.cast.MediaRouteDialogCloseReason
import fr.tf1.player.api.metrics.MetricsType
import fr.tf1.player.managers.PlayerListenersManager
import fr.tf1.player.managers.PluginsHitSender

class MediaRouteDialogCloseListenerImpl(
    private val pluginsHitSender: PluginsHitSender,
    private val playerListenersManager: PlayerListenersManager,
    private val mainController: MainController,
) : MediaRouteDialogCloseListener {
    override fun onMediaRouteDialogClosed(closeReason: MediaRouteDialogCloseReason) {
        // Runs for every close reason, including ones that map to no metric.
        playerListenersManager.notifyPlayerCastDialogClosed()
        // Any reason not listed here yields null, so the chain below skips both the cast start and
        // the hit.
        when (closeReason) {
            MediaRouteDialogCloseReason.SELECTION -> {
                "gui.cast_device.item_selected"
            }
            MediaRouteDialogCloseReason.OUTSIDE_CLICK -> {
                "gui.gesture.cast_device.tap.close"
            }
            MediaRouteDialogCloseReason.SLIDE -> {
                "gui.gesture.cast_device.slide.close"
            }
            MediaRouteDialogCloseReason.BACK_CLICK -> {
                "gui.gesture.cast_device.back.close"
            }
            MediaRouteDialogCloseReason.DISCONNECT -> {
                "gui.control.cast_device.disconnect"
            }
            else -> null
        }?.let { cast ->
            if (cast == "gui.cast_device.item_selected") {
                mainController.onCastStarting()
            }
            MetricsType.ContentMetrics.UI.FeatureUsage(cast)
        }?.let { feature ->
            pluginsHitSender.sendMetricsHit(feature)
        }
    }
}
