package fr.tf1.player.ui.common.views.central

/**
 * Spinner State
 */
data class SpinnerParams(

	// Spinner Visibility
	val isVisible: Boolean = false,

	// Is Buffer Empty
	val isBufferEmpty: Boolean = false
)
