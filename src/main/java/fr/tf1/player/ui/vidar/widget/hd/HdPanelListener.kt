/*
 * Single callback the panel fires on its button click, before hiding.
 */
package fr.tf1.player.ui.vidar.widget.hd

interface HdPanelListener {
    fun onMyTF1MaxButtonClicked()
}
