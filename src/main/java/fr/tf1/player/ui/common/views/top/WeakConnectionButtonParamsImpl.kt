/*
 * Button state, hidden by default, whose optional click callback receives a Boolean; its
 * visibility and tooltip can be changed in place.
 */
package fr.tf1.player.ui.common.views.top

import fr.tf1.player.ui.common.widgets.tooltip.TooltipParams

data class WeakConnectionButtonParamsImpl(
    override var isVisible: Boolean = false,
    val onClick: ((Boolean) -> Unit)? = null,
    override var tooltipParams: TooltipParams? = null,
) : ITopControlButtonParams
