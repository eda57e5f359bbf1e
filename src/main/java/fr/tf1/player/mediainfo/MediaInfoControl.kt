package fr.tf1.player.mediainfo

import fr.tf1.player.api.PlayerCustomException
import fr.tf1.player.api.mediainfo.model.MediaInfo
import fr.tf1.player.api.metrics.MetricsType

/**
 * Fetches the media info of a content, and refreshes it while it plays.
 */
internal interface MediaInfoControl {
    suspend fun findMediaInfo(options: FetchOptions): MediaInfo
    suspend fun loadMediaInfo(options: FetchOptions): MediaInfo?
    fun pause()
    fun resume()
    fun stop()

    /**
     * Stops the updates for good, and stops following the JWT.
     */
    fun release()
    fun startUpdates(
        update: (MediaInfo, MediaInfoChange) -> Unit,
        onError: (PlayerCustomException) -> Unit,
        sendHit: (MetricsType.ContentMetrics.Call) -> Unit,
        options: FetchOptions,
        interval: Long,
        forceUpdate: Boolean
    )
    fun setSource(s: String)
}
