package fr.tf1.player.api.markers

/**
 * A marker of the content as listeners get it: its type, at its position.
 */
data class Marker(val type: MarkerType)
