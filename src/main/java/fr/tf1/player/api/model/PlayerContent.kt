/*
 * Holds one player's source, fixed at construction, next to mutable playback fields that can be
 * reassigned at any time. The derived flags and checks store nothing: each one reads the source,
 * the state or the current item again when it is called.
 */
package fr.tf1.player.api.model

import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.ad.AdPauseItem
import fr.tf1.player.api.ad.AdvertInfo
import fr.tf1.player.api.mediainfo.model.MediaInfo
import fr.tf1.player.api.source.MediaSource

/**
 * What the player has loaded and where it stands: the source, its media info, the current item,
 * the state and the tracks.
 */
class PlayerContent(val source: PlayerSource = PlayerSource.EMPTY) {
    var currentVideoIndex: Int? = null
    var state: PlayerState = PlayerState.IDLE
    var currentItem: PlayerItem = PlayerItem.EMPTY
    var tracksInfo: TracksInfo = TracksInfo()
    var mediaInfo: MediaInfo? = null
    var advertInfo: AdvertInfo? = null
    var adPauseItem: AdPauseItem? = null
    var isTimeShifted: Boolean = false
    var comingNext: ComingNext? = null

    val videos: List<MediaSource>
        get() = source.videos
    val isInError: Boolean
        get() = state is PlayerState.ERROR
    /**
     * isLive tests the source while isCurrentItemLive tests the current item, so the two can
     * differ: an ad item inside a live source gives isLive true and isCurrentItemLive false.
     */
    val isLive: Boolean
        get() = source is PlayerSource.LIVE
    val isAd: Boolean
        get() = currentItem is PlayerItem.ADSPOT || currentItem is PlayerItem.ADSLOT
    val isCurrentItemLive: Boolean
        get() = currentItem is PlayerItem.LIVE
    val isCurrentItemStream: Boolean
        get() = currentItem is PlayerItem.STREAM
    val isCurrentItemLiveOrStream: Boolean
        get() = currentItem is PlayerItem.LIVE || currentItem is PlayerItem.STREAM
    /**
     * Null whenever the current item has no durationMs.
     */
    val durationInMs: Long?
        get() = currentItem.durationMs

    fun isStream() = source is PlayerSource.STREAM
    fun isLiveOrStream() = isLive || isStream()
    fun isVod() = source is PlayerSource.VOD
    fun isPlaylist() = source is PlayerSource.PLAYLIST
}
