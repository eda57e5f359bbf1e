package fr.tf1.player.api.option

import fr.tf1.player.api.PlaybackSource

/**
 * Options of a live channel; [liveTimeshift] is how far behind the live edge it starts, in s.
 */
class LiveOption(
    autoplay: Boolean = true,
    playbackSource: PlaybackSource? = null,
    trackOption: TrackOption? = null,
    val startOverDate: java.util.Date? = null,
    val liveTimeshift: Long = 0
) : MediaOption(autoplay, playbackSource, trackOption)
