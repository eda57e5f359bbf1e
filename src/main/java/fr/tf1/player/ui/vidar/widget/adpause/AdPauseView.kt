/*
 * View contract that a presenter drives, while clicks flow back through the attached
 * adPauseViewPresenter.
 */
package fr.tf1.player.ui.vidar.widget.adpause

internal interface AdPauseView {
    fun loadAdFor(url: String)
    fun reset()
    fun hide()
    fun show()
    var adPauseViewPresenter: AdPauseViewPresenter?
    var isFullScreen: Boolean
}
