package fr.tf1.player.api.option

import fr.tf1.player.api.PlaybackSource

/**
 * How a source is played: autoplay, how it was started, which tracks are preferred.
 */
open class MediaOption(
    val autoplay: Boolean = true,
    val playbackSource: PlaybackSource? = null,
    val trackOption: TrackOption? = null
)
