/*
 * Holds the state the mute button renders from, plus its click action, defaulting to doing
 * nothing.
 */
package fr.tf1.player.ui.common.widgets.buttons.mute

import fr.tf1.player.ui.common.widgets.buttons.ControlButtonParams

data class MuteButtonParams(
    override val isVisible: Boolean,
    var isMuted: Boolean,
    var isFullscreen: Boolean,
    override val onClick: () -> Unit = {},
) : ControlButtonParams
