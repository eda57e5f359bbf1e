package fr.tf1.player.mediainfo

import fr.tf1.player.api.mediainfo.model.MediaInfo
import fr.tf1.player.api.security.OnTokenUpdateListener

/**
 * Calls the media info service: loadMedia for the first load, fetchMediaInfo for the refreshes.
 */
internal interface MediaInfoFetcher : OnTokenUpdateListener {
    fun updateRequestId(requestId: String)
    suspend fun fetchMediaInfo(options: FetchOptions): MediaInfo
    suspend fun loadMedia(options: FetchOptions): MediaInfo
}
