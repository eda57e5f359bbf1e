/*
 * Fits a single line of text by laying it out again and again: each layout that overflows the
 * width sets a smaller style, which makes Compose lay it out once more. The text stays undrawn
 * until a layout fits or the size cannot shrink any further.
 */
package fr.tf1.player.ui.common.widgets.text

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.isSpecified

/**
 * One line of text whose font shrinks until the text fits its width; drawn once it fits.
 */
@Composable
fun AutoResizedText(
    text: String,
    textStyle: TextStyle,
    modifier: Modifier = Modifier,
) {
    // Keyed on text and textStyle, so either input changing restarts from the full size and hides
    // the text again.
    var resizedTextStyle by remember(text, textStyle) { mutableStateOf(textStyle) }
    var shouldDraw by remember(text, textStyle) { mutableStateOf(false) }

    Text(
        text = text,
        modifier = modifier.drawWithContent { if (shouldDraw) drawContent() },
        style = resizedTextStyle,
        softWrap = false,
        maxLines = 1,
        onTextLayout = { result ->
            val fontSize = resizedTextStyle.fontSize
            if (result.didOverflowWidth && fontSize.isSpecified && fontSize.value > 1f) {
                // Each overflow takes 5% off: 20sp becomes 19sp, then 18.05sp, and so on. Writing
                // the state starts another layout pass.
                resizedTextStyle = resizedTextStyle.copy(fontSize = fontSize * 0.95f)
            } else {
                // Reached when the text fits, when the font size is unspecified and so cannot be
                // scaled, or once the size is 1 or below. In the last case the text is drawn even
                // though it still overflows.
                shouldDraw = true
            }
        },
    )
}
