package fr.tf1.player.api.cast

/**
 * How the cast device dialog was closed.
 */
enum class MediaRouteDialogCloseReason {
    SELECTION,
    OUTSIDE_CLICK,
    SLIDE,
    BACK_CLICK,
    DISCONNECT,
    OTHER
}
