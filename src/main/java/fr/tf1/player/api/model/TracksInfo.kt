package fr.tf1.player.api.model

import fr.tf1.player.api.feature.Track

/**
 * The tracks and video renditions of the content, and the ones in use.
 */
class TracksInfo {
    var audioTracks: List<Track>? = null
    var subtitleTracks: List<Track>? = null
    var currentAudioTrack: Track? = null
    var currentSubtitleTrack: Track? = null
    var currentVideoRendition: VideoRendition? = null
    var videoRenditions: List<VideoRendition>? = null
}
