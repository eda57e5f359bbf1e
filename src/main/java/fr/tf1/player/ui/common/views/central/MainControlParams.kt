package fr.tf1.player.ui.common.views.central

/**
 * Main Control State
 */
data class MainControlParams(

	// Previous Button
	val previousButtonParams: MainControlButtonParams = MainControlButtonParams(),

	// Start Over Button
	val startOverButtonParams: MainControlButtonParams = MainControlButtonParams(),

	// Short Backward Button
	val shortBackwardButtonParams: MainControlButtonParams = MainControlButtonParams(),

	// Reload Button,
	val reloadButtonParams: MainControlButtonParams = MainControlButtonParams(),

	// Play Pause button
	val playPauseButton: PlayPauseButtonParams = PlayPauseButtonParams(),

	// Short Forward Button
	val shortForwardButtonParams: MainControlButtonParams = MainControlButtonParams(),

	// Next Button
	val nextButtonParams: MainControlButtonParams = MainControlButtonParams(),

	// Back To Live Button
	val backToLiveButtonParams: MainControlButtonParams = MainControlButtonParams(),

	// Spinner
	val spinnerParams: SpinnerParams = SpinnerParams(),

	// Global visibility
	val isVisible: Boolean = true
)
