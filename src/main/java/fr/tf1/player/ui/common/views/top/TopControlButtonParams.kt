/*
 * Holds a fixed visibility flag and click callback, plus a tooltip that can be replaced; the
 * defaults describe a hidden button whose click does nothing.
 */
package fr.tf1.player.ui.common.views.top

import fr.tf1.player.ui.common.widgets.buttons.ControlButtonParams
import fr.tf1.player.ui.common.widgets.tooltip.TooltipParams

data class TopControlButtonParams(
    override val isVisible: Boolean = false,
    override val onClick: () -> Unit = {},
    var tooltipParams: TooltipParams? = null,
) : ControlButtonParams
