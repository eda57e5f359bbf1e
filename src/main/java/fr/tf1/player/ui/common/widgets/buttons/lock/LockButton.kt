/*
 * Renders the lock control as a transparent button with a localized label and a lock start icon,
 * and forwards taps to the params' onClick. The icon size comes from the theme's bottom control
 * icon dimension. Only onClick is read from the params, and isVisible is never consulted here. A
 * preview shows the button inside a padded black column.
 */
package fr.tf1.player.ui.common.widgets.buttons.lock

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import fr.tf1.player.ui.common.R
import fr.tf1.player.ui.common.theme.PlayerUiTheme
import fr.tf1.player.ui.common.widgets.buttons.BaseControlButtonParams
import fr.tf1.player.ui.common.widgets.buttons.ControlButtonParams
import fr.tf1.player.ui.common.widgets.buttons.TransparentButton

@Composable
fun LockButton(
    buttonParams: ControlButtonParams,
    modifier: Modifier = Modifier,
) {
    TransparentButton(
        text = stringResource(id = R.string.tf1_player_ui_lock_button_text),
        modifier = modifier,
        iconSize = PlayerUiTheme.dimens.bottomControlIconSize,
        startIcon = R.drawable.tf1_player_ui_ic_lock,
        onClick = buttonParams.onClick
    )
}

@Preview
@Composable
fun LockButtonPreview() {
    // The black background gives the transparent button something to contrast against in the
    // preview.
    Column(
        modifier = Modifier
            .background(Color.Black)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The isVisible value of true has no effect, because LockButton reads only onClick.
        LockButton(
            buttonParams = BaseControlButtonParams(
                isVisible = true,
                onClick = { }
            )
        )
    }
}
