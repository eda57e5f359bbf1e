/*
 * Provides the player's video items; every getter asks MainController's playback controller at
 * call time, so nothing is cached and two reads can differ while playback runs. PlayingItem holds
 * the progress and buffer figures shared by both kinds. VodItem adds a duration and preview images
 * from PreviewSeekController. LiveItem has no duration, reports the live position instead, and
 * fails every image request at once. VideoItemImpl has a private constructor and only groups the
 * nested classes.
 */
package fr.tf1.player.visible

import android.content.Context
import fr.tf1.player.MainController
import fr.tf1.player.api.feature.PreviewSeekImageCallback
import fr.tf1.player.api.model.item.VideoItem
import fr.tf1.player.previewseek.PreviewSeekController

/**
 * The video items of the player, read live from its playback engine.
 */
class VideoItemImpl private constructor() {

    /**
     * Figures every video item reads the same way.
     */
    abstract class PlayingItem internal constructor(private val mainController: MainController) : VideoItem {
        override val progress: Long?
            get() = mainController.playbackController.getCurrentPositionMs()
        override val totalBufferedDurationInMs: Long?
            get() = mainController.playbackController.player.totalBufferedDuration
        override val contentBufferedPositionInMs: Long?
            get() = mainController.playbackController.player.contentBufferedPosition
        override val bufferedPercentage: Int?
            get() = mainController.playbackController.player.bufferedPercentage
        /**
         * Comes from the controller's getBufferedPercent, a different source from
         * bufferedPercentage, which the engine reports itself.
         */
        override val bufferFillRatio: Long?
            get() = mainController.playbackController.getBufferedPercent()
    }

    class VodItem internal constructor(
        mainController: MainController,
        private val previewManager: PreviewSeekController,
        private val context: Context
    ) : PlayingItem(mainController) {
        /**
         * Captured once when the item is made, whereas the PlayingItem getters go through
         * mainController on every call.
         */
        private val exo = mainController.playbackController
        override val duration: Long?
            get() = exo.getDurationMs()
        /**
         * A VOD has no live position, so this is always null.
         */
        override val nearestLiveProgressMs: Long?
            get() = null

        /**
         * The preview image is loaded with the item's own context and the caller's viewId.
         */
        override fun getImage(position: Long, callback: PreviewSeekImageCallback, viewId: String?) =
            previewManager.loadImageAtTime(position, callback, context, viewId)
    }

    /**
     * A live or a stream: its progress is wall clock, and it has no duration.
     */
    class LiveItem internal constructor(mainController: MainController) : PlayingItem(mainController) {
        private val exo = mainController.playbackController
        override val duration: Long?
            get() = null
        override val nearestLiveProgressMs: Long?
            get() = exo.getLivePositionMs()

        /**
         * A live has no preview images: the callback gets its error right away and nothing is
         * loaded.
         */
        override fun getImage(position: Long, callback: PreviewSeekImageCallback, viewId: String?) = callback.onImageLoadingError()
    }
}
