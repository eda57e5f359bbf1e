package fr.tf1.player.ui.common.views.central

/**
 * Play Pause State
 */
data class PlayPauseButtonParams(

	// Callback onClick
	val onClick: () -> Unit = {},

	// Button state
	val state: PlayPauseButtonState = PlayPauseButtonState.PAUSE,

	// Button Visibility
	val isVisible: Boolean = false
)
