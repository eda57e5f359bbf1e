/*
 * Holds the unlock control's visibility and click action, plus a required Boolean
 * MutableTransitionState and an initial-state flag that defaults to false.
 */
package fr.tf1.player.ui.common.widgets.buttons.lock

import androidx.compose.animation.core.MutableTransitionState

import fr.tf1.player.ui.common.widgets.buttons.ControlButtonParams

data class UnLockButtonParams(
    override val isVisible: Boolean = false,
    override val onClick: () -> Unit = {},
    val state: MutableTransitionState<Boolean>,
    val initialState: Boolean = false
) : ControlButtonParams
