package fr.tf1.player.api.option

import fr.tf1.player.api.PlaybackSource

/**
 * Options of a playlist; it starts at [startPositionInPlaylist].
 */
class PlaylistOption(
    autoplay: Boolean = true,
    playbackSource: PlaybackSource? = null,
    trackOption: TrackOption? = null,
    val startPositionInPlaylist: Int = 0
) : MediaOption(autoplay, playbackSource, trackOption)
