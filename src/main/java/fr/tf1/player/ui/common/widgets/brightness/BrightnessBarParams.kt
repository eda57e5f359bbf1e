package fr.tf1.player.ui.common.widgets.brightness

/**
 * Data class containing the parameters required to render a brightness bar.
 *
 * @param brightness Brightness in %.
 */
data class BrightnessBarParams(
    val brightness: Float = 50F / 255F,
    val onStartTrackingTouch: () -> Unit = {},
    val onProgressChanged: (brightness: Float) -> Unit = {},
    val onStopTrackingTouch: () -> Unit = {},
)
