/*
 * Callbacks AdPauseViewImpl raises for ad, play and fullscreen clicks and image-load failure.
 */
package fr.tf1.player.ui.vidar.widget.adpause

internal interface AdPauseViewPresenter {
    fun onAdPauseClicked()
    fun onAdPausePlayClicked()
    fun onAdPauseFullscreenClicked()
    fun onAdPauseLoadingFail()
}
