/*
 * Groups a category list with a single ChannelDecoration as one immutable value.
 */
package fr.tf1.player.api.zapping

data class Program(val categories: List<Category>, val decoration: ChannelDecoration)
