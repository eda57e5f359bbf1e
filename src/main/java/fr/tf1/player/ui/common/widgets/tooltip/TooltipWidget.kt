/*
 * Shows a speech-bubble tooltip next to any composable content, using the foundation
 * BasicTooltipBox with the end-aligned AlignEndPositionProvider. User input on the content is
 * turned off, so the tooltip opens only when the caller's BasicTooltipState is told to show it.
 * TooltipBox owns placement and the optional dismiss callback, while TooltipWidget draws the
 * bubble: an arrow, a message and an optional uppercase button built from TooltipParams.
 */
package fr.tf1.player.ui.common.widgets.tooltip

import androidx.compose.foundation.BasicTooltipBox
import androidx.compose.foundation.BasicTooltipState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import fr.tf1.player.ui.common.R
import fr.tf1.player.ui.common.theme.FontSize
import fr.tf1.player.ui.common.theme.PlayerUiTheme
import fr.tf1.player.ui.common.theme.interFontsFamily
import fr.tf1.player.ui.common.theme.lightColors
import fr.tf1.player.ui.common.theme.styles
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter

/**
 * Wrap your content into a TooltipBox. The tooltip will be anchored at the end of the content
 * with the position computed by [AlignEndPositionProvider]
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TooltipBox(
    params: TooltipParams,
    tooltipBoxState: BasicTooltipState,
    focusable: Boolean = true,
    margin: Int = 0, // Margin between widget and tooltip
    onDismissRequest: (() -> Unit)? = null,
    contentComposable: @Composable () -> Unit
) {
    // The margin is the gap between the end of the content and the end of the tooltip.
    BasicTooltipBox(
        positionProvider = AlignEndPositionProvider(margin = margin),
        tooltip = { TooltipWidget(params) },
        state = tooltipBoxState,
        modifier = Modifier,
        focusable = focusable,
        enableUserInput = false,
        content = contentComposable,
    )
    // The tooltip closing (tap outside or timeout) is reported once per close.
    if (onDismissRequest != null) {
        // Keyed on the state object, so passing a different BasicTooltipState restarts the
        // collection; the effect is cancelled when it leaves composition, including when
        // onDismissRequest becomes null.
        LaunchedEffect(tooltipBoxState) {
            // snapshotFlow emits the current visibility first and then only on changes; drop(1)
            // skips that first value so a tooltip that starts hidden does not report a dismissal.
            // For the sequence false, true, false, the first false is dropped, true is filtered
            // out and the last false calls onDismissRequest once.
            snapshotFlow { tooltipBoxState.isVisible }.drop(1).filter { !it }.collect { onDismissRequest() }
        }
    }
}

/**
 * Renders the bubble alone, outside any BasicTooltipBox, so it has no anchor or positioning.
 */
@Preview
@Composable
private fun TooltipPreview() {
    // The click action is a no-op lambda, so tapping the button in the preview does nothing.
    TooltipWidget(
        params = TooltipParams(
            message = "Regardez vos programmes en HD pour une qualité d'image optimale",
            buttonText = "Essayer MYTF1 MAX",
            clickAction = {})
    )
}

/**
 * Shows the layout with a null buttonText, where only the message sits in the bubble.
 */
@Preview
@Composable
private fun TooltipPreviewNoButton() {
    TooltipWidget(
        params = TooltipParams(
            message = "Regardez vos programmes en HD pour une qualité d'image optimale",
            buttonText = null,
            clickAction = {})
    )
}

/**
 * Draws the bubble's content only; showing, hiding and placing it are left to the caller, such as
 * TooltipBox.
 */
@Composable
fun TooltipWidget(params: TooltipParams, modifier: Modifier = Modifier) {
    // The caller's modifier is applied first, then the theme's fixed tooltip width and a top
    // padding above the arrow.
    Column(
        modifier = modifier
            .width(width = PlayerUiTheme.dimens.tooltipWidth)
            .padding(top = PlayerUiTheme.dimens.size_12),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // fillMaxWidth followed by wrapContentWidth(Alignment.End) pushes the arrow to the end
        // edge of the bubble. It is tinted with the bubble's own background color so the two read
        // as one shape, and the null content description keeps it out of accessibility.
        Icon(
            painter = painterResource(id = R.drawable.tf1_player_ui_tooltips_arrow),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth(Alignment.End),
            tint = lightColors.tf1PlayerUiContentPrimary
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = lightColors.tf1PlayerUiContentPrimary,
                    shape = RoundedCornerShape(PlayerUiTheme.dimens.size_3)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null message shows empty text, but the padding still gives the bubble some height.
            // The text uses a background color on a content-colored fill, inverting the usual
            // scheme.
            Text(
                modifier = Modifier.padding(
                    horizontal = PlayerUiTheme.dimens.size_10,
                    vertical = PlayerUiTheme.dimens.size_8
                ),
                text = params.message ?: "",
                style = TextStyle(
                    color = lightColors.tf1PlayerBackgroundSecondary,
                    fontSize = FontSize.size_12,
                    fontWeight = FontWeight.SemiBold,
                    fontStyle = FontStyle.Normal,
                    fontFamily = interFontsFamily,
                    textAlign = TextAlign.Center
                )
            )
            // The button appears only when buttonText is non-null; an empty string still produces
            // a button with no label.
            params.buttonText?.let {
                // Tapping only calls params.clickAction; nothing here hides the tooltip
                // afterwards.
                Button(
                    onClick = params.clickAction,
                    colors = ButtonDefaults.buttonColors(backgroundColor = lightColors.tf1PlayerBackgroundPremium),
                    contentPadding = PaddingValues(
                        start = PlayerUiTheme.dimens.size_16,
                        top = PlayerUiTheme.dimens.size_7,
                        end = PlayerUiTheme.dimens.size_16,
                        bottom = PlayerUiTheme.dimens.size_8
                    )
                ) {
                    // Kotlin's uppercase() does not depend on the locale, so "Essayer MYTF1 MAX"
                    // always becomes "ESSAYER MYTF1 MAX".
                    Text(
                        it.uppercase(), style = styles.buttonTextStyle.copy(
                            color = lightColors.tf1PlayerUiContentPrimary
                        )
                    )
                }
            }
            // Leaves a small gap at the bottom of the rounded background, below the button or
            // below the message when there is no button.
            Spacer(modifier = Modifier.size(PlayerUiTheme.dimens.size_2))
        }
    }
}
