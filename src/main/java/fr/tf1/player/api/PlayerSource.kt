package fr.tf1.player.api

import fr.tf1.player.api.option.LiveOption
import fr.tf1.player.api.option.MediaOption
import fr.tf1.player.api.option.PlaylistOption
import fr.tf1.player.api.option.VodOption
import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.api.source.PlaylistSource
import fr.tf1.player.api.source.VideoSource

/**
 * What a player loads: one video, a live channel, a stream, a playlist or nothing.
 */
sealed class PlayerSource(val videos: List<MediaSource>, open val option: MediaOption?) {

    class VOD(val source: MediaSource, override val option: VodOption) : PlayerSource(listOf(source), option)

    /**
     * The channel is the id of the live media.
     */
    class LIVE(val channel: String, override val option: LiveOption) :
        PlayerSource(listOf(MediaSource(videoSource = VideoSource.watID(channel))), option)

    class STREAM(val source: MediaSource, override val option: LiveOption) : PlayerSource(listOf(source), option)

    class PLAYLIST(val source: PlaylistSource, override val option: PlaylistOption) : PlayerSource(source.videos, option)

    object EMPTY : PlayerSource(emptyList(), null)
}
