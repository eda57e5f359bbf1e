package fr.tf1.player.ui.vidar.widget.hd

/**
 * Panel contract: show or hide, place the arrow, attach a listener.
 */
interface HdPanelView {
    var hdListener: HdPanelListener?
    fun show()
    fun hide()
    fun setArrowMargin(margin: Int)
}
