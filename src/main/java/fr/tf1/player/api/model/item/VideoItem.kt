package fr.tf1.player.api.model.item

/**
 * A video item's live figures, read from the player when asked.
 */
interface VideoItem {
    val progress: Long?
    val duration: Long?
    val nearestLiveProgressMs: Long?
    val totalBufferedDurationInMs: Long?
    val contentBufferedPositionInMs: Long?
    val bufferedPercentage: Int?
    val bufferFillRatio: Long?
}
