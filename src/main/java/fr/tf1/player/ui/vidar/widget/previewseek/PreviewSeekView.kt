package fr.tf1.player.ui.vidar.widget.previewseek

import fr.tf1.player.api.model.item.VideoItem

/**
 * Implemented by the bar and by each preview. The bar forwards both calls to its current preview.
 */
interface PreviewSeekView {

    /**
     * Initialize preview view.
     */
    fun init()

    /**
     * Called when user interacts with seekbar thumb. Preview View is displayed, user's been informed progress load.
     * Once thumb returns at rest, view is hide.
     * @param progress progress in second
     * @param videoItem current video item
     */
    fun loadImage(progress: Long, videoItem: VideoItem)
}
