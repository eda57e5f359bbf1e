package fr.tf1.player.api.source

/**
 * The videos of a playlist, in playing order.
 */
class PlaylistSource(val videos: List<MediaSource>)
