package fr.tf1.player.api.zapping

/**
 * One source of an image; the url may be absent.
 */
data class SourcesWithScales(val url: String?)
