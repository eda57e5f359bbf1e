package fr.tf1.player.api.mediainfo

import fr.tf1.player.api.PlayerCustomException
import fr.tf1.player.api.PlayerError
import fr.tf1.player.api.mediainfo.model.MediaInfo

/**
 * Rejects a media info that can't be played: one without media or without a stream URL (critical
 * on the first load).
 */
object MediaInfoChecker {
    fun checkMalformedMediaInfo(mediaInfo: MediaInfo, sdkAction: Int) {
        if (mediaInfo.media == null || mediaInfo.delivery?.url.isNullOrBlank()) {
            throw PlayerCustomException(PlayerError.getPlayerError(sdkAction, PlayerError.CATEGORY_DATA_INTEGRITY, "MALFORMED_ERROR")).apply {
                isCritical = sdkAction == PlayerError.FETCHER_ID_MEDIAINFOCOMBO
            }
        }
    }
}
