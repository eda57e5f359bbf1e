/*
 * Combines a shared category list with a list of Zapping entries in one read-only value.
 */
package fr.tf1.player.api.zapping

data class ZappingData(val categories: List<Category>, val channels: List<Zapping>)
