package fr.tf1.player.ui.common.widgets.tooltip

/**
 * Data class that holds parameters for displaying a tooltip in the UI.
 *
 * @param visible Whether the tooltip should be visible. Defaults to `true`.
 * @param message The text message to be displayed in the tooltip.
 * @param buttonText Optional text for a button to be displayed alongside the tooltip.
 * @param clickAction The action invoked on click.
 * @param timeout Optional timeout for the tooltip.
 */
data class TooltipParams(
    val visible: Boolean = true,
    val message: String?,
    val buttonText: String? = null,
    val clickAction: () -> Unit,
    val timeout: Long? = null
)
