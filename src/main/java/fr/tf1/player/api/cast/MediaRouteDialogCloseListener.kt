package fr.tf1.player.api.cast

/**
 * Told when the cast device dialog closes, and why.
 */
interface MediaRouteDialogCloseListener {
    fun onMediaRouteDialogClosed(closeReason: MediaRouteDialogCloseReason)
}
