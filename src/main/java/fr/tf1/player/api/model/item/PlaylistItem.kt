package fr.tf1.player.api.model.item

/**
 * The video of a playlist at [videoIndex].
 */
class PlaylistItem(val videoIndex: Int, val videoItem: VideoItem)
