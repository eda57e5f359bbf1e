package fr.tf1.player.ui.vidar.widget.cover

/**
 * Responds to the user events of a [CoverView]
 */
internal interface CoverViewPresenter {
    /**
     * the cover has been clicked
     */
    fun onCoverClicked()

    /**
     * start the media
     */
    fun onCoverPlayClicked()

    /**
     * chromecast button has been clicked
     */
    fun onCoverChromecastButtonClicked()
}
