package fr.tf1.player.ui.loki.widget.rendition

import fr.tf1.player.api.model.VideoRendition

/**
 * One row of the rendition list; the adapter moves [isSelected] to the tapped row.
 */
data class RenditionParamItem(
    val title: String,
    var isSelected: Boolean,
    val isEco: Boolean,
    val videoRendition: VideoRendition,
    val description: String
)
