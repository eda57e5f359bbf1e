package fr.tf1.player.api.option

import fr.tf1.player.api.PlaybackSource
import fr.tf1.player.api.feature.StartPositionCallback

/**
 * Options of a video on demand; [startPositionCallback] gives where it starts.
 */
class VodOption(
    autoplay: Boolean = true,
    playbackSource: PlaybackSource? = null,
    trackOption: TrackOption? = null
) : MediaOption(autoplay, playbackSource, trackOption) {
    var startPositionCallback: StartPositionCallback? = null
}
