/*
 * Describes one channel by its images, type string, label and category.
 */
package fr.tf1.player.api.zapping

data class Channel(
    val decoration: ChannelDecoration,
    val type: String,
    val label: String,
    val category: Category
)
