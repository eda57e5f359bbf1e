package fr.tf1.player.ui.common.widgets.markers.models

import fr.tf1.player.ui.common.widgets.tooltip.TooltipParams

/**
 * Param of a digital marker widget.
 * @param digitalMarkerType type of the digital marker shown by the widget.
 * @param onClick callback to send when click on the button's marker
 * @param tooltipParams params of the tooltip
 */
data class DigitalMarkerParam(
    val digitalMarkerType: DigitalMarkerType? = null,
    val onClick: (DigitalMarkerType) -> Unit = {},
    val tooltipParams: TooltipParams? = null
)
