/*
 * Carries a channel's images, each holding a list of scaled sources.
 */
package fr.tf1.player.api.zapping

data class ChannelDecoration(val images: List<Image>)
