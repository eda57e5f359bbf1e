/*
 * Receives the type of the tooltip button that was clicked.
 */
package fr.tf1.player.ui.loki.widget.tooltip

interface TooltipListener {
    fun onTooltipButtonClicked(tooltipType: TooltipType)
}
