/*
 * Minimal button state: whether the button is shown, and an optional tooltip configuration.
 */
package fr.tf1.player.ui.common.views.top

import fr.tf1.player.ui.common.widgets.tooltip.TooltipParams

interface ITopControlButtonParams {
    val isVisible: Boolean
    val tooltipParams: TooltipParams?
}
