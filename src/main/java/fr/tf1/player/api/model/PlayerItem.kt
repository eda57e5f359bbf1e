/*
 * Wraps whatever the player is handling (an on-demand video, a stream, a live feed, an ad spot, an
 * ad slot, a pause ad, a playlist entry or nothing) in one sealed type, so callers can read
 * progress, duration, ad slot, index and buffering figures without branching on the kind. Each
 * subclass forwards these reads to the object it wraps on every access, so the values are computed
 * when read rather than stored at construction. Readings a kind lacks return null, and index falls
 * back to DEFAULT_INDEX. Because the class is sealed, a when expression over it must cover every
 * subclass.
 */
package fr.tf1.player.api.model

import fr.tf1.player.api.ad.AdPauseItem
import fr.tf1.player.api.ad.AdSlot
import fr.tf1.player.api.ad.AdvertSlotItem
import fr.tf1.player.api.ad.AdvertSpotItem
import fr.tf1.player.api.model.item.PlaylistItem
import fr.tf1.player.api.model.item.VideoItem

/**
 * Every member except index is nullable, and null means the wrapped kind supplies no such value.
 */
sealed class PlayerItem {
    abstract val progressMs: Long?
    abstract val adSlot: AdSlot?
    abstract val durationMs: Long?
    abstract val totalBufferedDurationInMs: Long?
    abstract val contentBufferedPositionInMs: Long?
    abstract val bufferedPercentage: Int?
    abstract val bufferFillRatio: Long?

    abstract val index: Int


    /**
     * On-demand video that reports the item's duration, unlike STREAM and LIVE, and never has an
     * ad slot.
     */
    data class VOD(val item: VideoItem) : PlayerItem() {
        override val progressMs: Long?
            get() = item.progress
        override val adSlot: AdSlot?
            get() = null
        override val durationMs: Long?
            get() = item.duration
        override val index: Int
            get() = DEFAULT_INDEX
        override val totalBufferedDurationInMs: Long?
            get() = item.totalBufferedDurationInMs
        override val contentBufferedPositionInMs: Long?
            get() = item.contentBufferedPositionInMs
        override val bufferedPercentage: Int?
            get() = item.bufferedPercentage
        override val bufferFillRatio: Long?
            get() = item.bufferFillRatio
    }

    data class STREAM(val item: VideoItem) : PlayerItem() {
        override val progressMs: Long?
            get() = item.progress
        /**
         * Kept apart from progressMs because it reads nearestLiveProgressMs, which only STREAM and
         * LIVE expose here.
         */
        val realLiveProgressMs: Long?
            get() = item.nearestLiveProgressMs
        override val adSlot: AdSlot?
            get() = null
        /**
         * Returns null whatever the wrapped VideoItem holds as its duration.
         */
        override val durationMs: Long?
            get() = null
        override val index: Int
            get() = DEFAULT_INDEX
        override val totalBufferedDurationInMs: Long?
            get() = item.totalBufferedDurationInMs
        override val contentBufferedPositionInMs: Long?
            get() = item.contentBufferedPositionInMs
        override val bufferedPercentage: Int?
            get() = item.bufferedPercentage
        override val bufferFillRatio: Long?
            get() = item.bufferFillRatio
    }

    /**
     * Reads exactly as STREAM does, so only a check on the class tells the two apart.
     */
    data class LIVE(val item: VideoItem) : PlayerItem() {
        override val progressMs: Long?
            get() = item.progress
        val realLiveProgressMs: Long?
            get() = item.nearestLiveProgressMs
        override val adSlot: AdSlot?
            get() = null
        override val durationMs: Long?
            get() = null
        override val index: Int
            get() = DEFAULT_INDEX
        override val totalBufferedDurationInMs: Long?
            get() = item.totalBufferedDurationInMs
        override val contentBufferedPositionInMs: Long?
            get() = item.contentBufferedPositionInMs
        override val bufferedPercentage: Int?
            get() = item.bufferedPercentage
        override val bufferFillRatio: Long?
            get() = item.bufferFillRatio
    }

    /**
     * One ad spot: progress, slot and index come from the spot item, and all buffering figures are
     * null.
     */
    data class ADSPOT(val adSpotItem: AdvertSpotItem) : PlayerItem() {
        override val progressMs: Long?
            get() = adSpotItem.spotProgressInMs
        override val adSlot: AdSlot?
            get() = adSpotItem.slot
        /**
         * Converts seconds to milliseconds, so a 30 s spot gives 30000, and a null spot duration
         * stays null through the safe call.
         */
        override val durationMs: Long?
            get() = adSpotItem.spot.durationInS?.times(1000)
        /**
         * Besides PLAYLIST, the only kind whose index can differ from DEFAULT_INDEX.
         */
        override val index: Int
            get() = adSpotItem.spotIndex
        override val totalBufferedDurationInMs: Long?
            get() = null
        override val contentBufferedPositionInMs: Long?
            get() = null
        override val bufferedPercentage: Int?
            get() = null
        override val bufferFillRatio: Long?
            get() = null
    }

    /**
     * A whole ad slot with no progress of its own, whose duration is the slot total already in
     * milliseconds.
     */
    data class ADSLOT(val adSlotItem: AdvertSlotItem) : PlayerItem() {
        override val progressMs: Long?
            get() = null
        override val adSlot: AdSlot?
            get() = adSlotItem.slot
        override val durationMs: Long?
            get() = adSlotItem.slot.totalDurationInMs
        override val index: Int
            get() = DEFAULT_INDEX
        override val totalBufferedDurationInMs: Long?
            get() = null
        override val contentBufferedPositionInMs: Long?
            get() = null
        override val bufferedPercentage: Int?
            get() = null
        override val bufferFillRatio: Long?
            get() = null
    }

    /**
     * Exposes nothing but DEFAULT_INDEX through these members, so callers must read adPauseItem
     * directly.
     */
    data class ADPAUSE(val adPauseItem: AdPauseItem) : PlayerItem() {
        override val progressMs: Long?
            get() = null
        override val adSlot: AdSlot?
            get() = null
        override val durationMs: Long?
            get() = null
        override val index: Int
            get() = DEFAULT_INDEX
        override val totalBufferedDurationInMs: Long?
            get() = null
        override val contentBufferedPositionInMs: Long?
            get() = null
        override val bufferedPercentage: Int?
            get() = null
        override val bufferFillRatio: Long?
            get() = null
    }

    /**
     * Every reading delegates to the playlist's current videoItem, and index comes from
     * videoIndex.
     */
    data class PLAYLIST(val item: PlaylistItem) : PlayerItem() {
        override val progressMs: Long?
            get() = item.videoItem.progress
        override val adSlot: AdSlot?
            get() = null
        override val index: Int
            get() = item.videoIndex
        override val totalBufferedDurationInMs: Long?
            get() = item.videoItem.totalBufferedDurationInMs
        override val durationMs: Long?
            get() = item.videoItem.duration
        override val contentBufferedPositionInMs: Long?
            get() = item.videoItem.contentBufferedPositionInMs
        override val bufferedPercentage: Int?
            get() = item.videoItem.bufferedPercentage
        override val bufferFillRatio: Long?
            get() = item.videoItem.bufferFillRatio
    }

    /**
     * Singleton with every reading null, so it can be matched with is or compared with ==.
     */
    object EMPTY : PlayerItem() {
        override val progressMs: Long?
            get() = null
        override val adSlot: AdSlot?
            get() = null
        override val durationMs: Long?
            get() = null
        override val index: Int
            get() = DEFAULT_INDEX
        override val totalBufferedDurationInMs: Long?
            get() = null
        override val contentBufferedPositionInMs: Long?
            get() = null
        override val bufferedPercentage: Int?
            get() = null
        override val bufferFillRatio: Long?
            get() = null
    }

    companion object {
        /**
         * Also used by VOD, STREAM, LIVE, ADSLOT, ADPAUSE and EMPTY, so a genuine index of 0
         * cannot be told apart from it.
         */
        const val DEFAULT_INDEX = 0
    }
}
