package fr.tf1.player.ui.common.views.central

/**
 * Play Pause States
 */
enum class PlayPauseButtonState {
	PLAY,
	/**
	 * Default state of PlayPauseButtonParams when none is passed.
	 */
	PAUSE
}
