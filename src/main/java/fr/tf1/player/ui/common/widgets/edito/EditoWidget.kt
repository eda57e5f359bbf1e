/*
 * Lays out up to two lines of text in a Column, taking the fonts from PlayerUiTheme's edito styles
 * and cutting either line with an ellipsis when it is too wide.
 */
package fr.tf1.player.ui.common.widgets.edito

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import fr.tf1.player.ui.common.theme.PlayerUiTheme

/**
 * The program title over the program name, each on one line; a null one is left out.
 */
@Composable
fun EditoWidget(data: EditoParams, modifier: Modifier = Modifier) {
    Column(modifier = modifier) {
        // With both fields null the Column has no children and is left with only what the modifier
        // gives it, such as padding or a fixed size.
        data.programTitle?.let {
            Text(
                text = it,
                style = PlayerUiTheme.styles.editoProgramTitleStyle,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        data.programName?.let {
            Text(
                text = it,
                style = PlayerUiTheme.styles.editoProgramNameStyle,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
