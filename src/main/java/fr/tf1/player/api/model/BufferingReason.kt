package fr.tf1.player.api.model

/**
 * Why the player is buffering; [reason] is the name sent in the metrics.
 */
sealed class BufferingReason(val reason: String) {
    data object LOADING : BufferingReason("loading")
    data object SEEK : BufferingReason("seek")
    data object BUFFER_EMPTY : BufferingReason("buffer_empty")
    data object STREAM_UPDATED : BufferingReason("stream_updated")
}
