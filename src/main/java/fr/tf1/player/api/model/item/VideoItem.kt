package fr.tf1.player.api.model.item

import fr.tf1.player.api.feature.PreviewSeekImageCallback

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

    /**
     * Hands the callback the preview-seek image of a position in seconds; loads of one [viewId]
     * replace each other, apart from other views' loads.
     */
    fun getImage(position: Long, callback: PreviewSeekImageCallback, viewId: String? = null)
}
