package fr.tf1.player.ui.loki.widget.rendition

import fr.tf1.player.api.model.VideoRendition
import fr.tf1.player.api.remote_conf.MessageConfig

/**
 * The video rendition page: the renditions offered, the current one checked, and the eco message
 * as [MessageConfig] configures it.
 */
interface RenditionParamsView {
    var renditionParamsListener: RenditionParamsListener?

    fun initRenditionView(
        availableVideoRendition: List<VideoRendition>,
        selectedVideoRenditionInfo: VideoRendition,
        ecoMessageConfig: MessageConfig
    )
}
