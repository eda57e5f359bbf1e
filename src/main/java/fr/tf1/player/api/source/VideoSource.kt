package fr.tf1.player.api.source

/**
 * Where a video comes from; [sourceId] is the id asked of the media info service.
 */
sealed class VideoSource(val sourceId: String) {
    class watID(id: String) : VideoSource(id)
}
