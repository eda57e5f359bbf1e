package fr.tf1.player.ui.loki.widget.rendition

import fr.tf1.player.api.model.VideoRendition

/**
 * Hears the rendition chosen on the rendition page.
 */
interface RenditionParamsListener {
    fun onVideoRenditionValidated(videoRendition: VideoRendition)
}
