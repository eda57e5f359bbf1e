package fr.tf1.player.ui.common.widgets.buttons.fullscreen

import fr.tf1.player.ui.common.widgets.buttons.ControlButtonParams

/**
 * Class to customize [FullscreenButton]
 */
data class FullscreenButtonParams(
    override val isVisible: Boolean,
    var isFullscreen: Boolean,
    override val onClick: () -> Unit = {}
) : ControlButtonParams
