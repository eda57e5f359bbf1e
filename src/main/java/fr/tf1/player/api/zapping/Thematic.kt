package fr.tf1.player.api.zapping

/**
 * One entry of channelsByThematic.
 */
data class Thematic(val category: Category)
