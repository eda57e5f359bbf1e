package fr.tf1.player.ui.loki

/**
 * Every callback has an empty default, so implementers override only what they need.
 */
interface LokiPlayerViewListener {

    fun onAdPauseClicked() {}

    /**
     * Callback method to be invoked when the full-screen button is clicked.
     */
    fun onFullScreenButtonClicked() {}

    /**
     * Callback method to be invoked when the full-screen state changes.
     */
    fun onFullScreenChanged(isFullscreen: Boolean) {}

    fun onHdButtonClicked() {}

    fun onSeek(progressInMs: Long) {}

    fun onShortBackwardSeek() {}

    fun onShortForwardSeek() {}

    fun onVideoPause() {}

    fun onVideoPlay() {}
}
