/*
 * Models one image as the list of its sources with scales.
 */
package fr.tf1.player.api.zapping

data class Image(
    val sourcesWithScales: List<SourcesWithScales>
)
