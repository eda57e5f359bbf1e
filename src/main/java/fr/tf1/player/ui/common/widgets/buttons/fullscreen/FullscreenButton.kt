/*
 * Draws the fullscreen toggle as a clickable icon whose drawable, accessibility text and size all
 * follow the isFullscreen flag of its params. Nothing is drawn when isVisible is false. The click
 * handler from the params is passed through unchanged to DefaultClickableIcon. Two previews show
 * both states side by side, one on a phone and one on a tablet.
 */
package fr.tf1.player.ui.common.widgets.buttons.fullscreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import fr.tf1.player.ui.common.R
import fr.tf1.player.ui.common.theme.PlayerUiTheme
import fr.tf1.player.ui.common.widgets.buttons.icons.DefaultClickableIcon

/**
 * Renders a button that allows to toggle the fullscreen.
 *
 * @param fullscreenButtonParams Information required for the button rendering.
 */
@Composable
fun FullscreenButton(
    fullscreenButtonParams: FullscreenButtonParams
) {
    // When isVisible is false no node is emitted, so the parent lays out as if the button were
    // absent.
    if (fullscreenButtonParams.isVisible) {
        // These three are declared without initialisers, so each branch below must assign all of
        // them before DefaultClickableIcon reads them.
        val icon: Int
        val contentDescription: String
        val modifier: Modifier

        // In fullscreen the icon offers to leave fullscreen and takes separate height and width
        // dimens, so it need not be square. Otherwise one square size from the portrait dimen is
        // used.
        if (fullscreenButtonParams.isFullscreen) {
            icon = R.drawable.tf1_player_ui_ic_close_fullscreen
            contentDescription = stringResource(R.string.tf1_player_ui_accessibility_minimize_fullscreen_button)
            modifier = Modifier
                .height(PlayerUiTheme.dimens.fullscreenButtonHeightFullscreen)
                .width(PlayerUiTheme.dimens.fullscreenButtonWidthFullscreen)

        } else {
            icon = R.drawable.tf1_player_ui_ic_open_fullscreen
            contentDescription = stringResource(R.string.tf1_player_ui_accessibility_fullscreen_button)
            modifier = Modifier
                .size(PlayerUiTheme.dimens.fullscreenButtonSizePortrait)
        }

        DefaultClickableIcon(
            icon = icon,
            onClick = fullscreenButtonParams.onClick,
            contentDescription = contentDescription,
            modifier = modifier
        )
    }
}

/**
 * Phone preview showing the fullscreen variant first, then the non-fullscreen one after a 16 dp
 * gap.
 */
@Composable
@Preview(device = Devices.PIXEL_3)
fun FullscreenButtonPreview() {
    val landscapeDefaultButton = FullscreenButtonParams(
        isVisible = true,
        isFullscreen = true,
    )
    val portraitDefaultButton = FullscreenButtonParams(
        isVisible = true,
        isFullscreen = false
    )

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        FullscreenButton(
            fullscreenButtonParams = landscapeDefaultButton
        )
        Spacer(modifier = Modifier.width(16.dp))
        FullscreenButton(
            fullscreenButtonParams = portraitDefaultButton
        )
    }
}

/**
 * Same pair of buttons as the phone preview, rendered on a tablet device to compare sizes on a
 * larger screen.
 */
@Composable
@Preview(device = Devices.TABLET)
fun FullscreenButtonBigPreview() {
    val landscapeDefaultButton = FullscreenButtonParams(
        isVisible = true,
        isFullscreen = true,
    )
    val portraitDefaultButton = FullscreenButtonParams(
        isVisible = true,
        isFullscreen = false
    )

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        FullscreenButton(
            fullscreenButtonParams = landscapeDefaultButton
        )
        Spacer(modifier = Modifier.width(16.dp))
        FullscreenButton(
            fullscreenButtonParams = portraitDefaultButton
        )
    }
}
