package fr.tf1.player.api.source

/**
 * One video to play, with what the UI shows of it.
 */
data class MediaSource(
    val programName: String? = null,
    val durationInMs: Long? = null,
    val thumb: String? = null,
    val description: String? = null,
    val videoSource: VideoSource
)
