/*
 * Draws a clickable sound icon from a MuteButtonParams: nothing is drawn unless isVisible is true,
 * isMuted picks both the icon and its accessibility label, and isFullscreen picks between two
 * theme sizes. The preview places two differently configured buttons side by side in a row.
 */
package fr.tf1.player.ui.common.widgets.buttons.mute

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import fr.tf1.player.ui.common.R
import fr.tf1.player.ui.common.theme.PlayerUiTheme
import fr.tf1.player.ui.common.widgets.buttons.icons.DefaultClickableIcon

@Composable
fun MuteButton(muteButtonParams: MuteButtonParams) {
    if (muteButtonParams.isVisible) {
        val iconRes: Int
        val contentDescriptionResId: Int
        // When muted, the icon shows sound off and the label names the unmute action that a click
        // would trigger.
        if (muteButtonParams.isMuted) {
            iconRes = R.drawable.tf1_player_ui_ic_sound_off
            contentDescriptionResId = R.string.tf1_player_ui_accessibility_unmute_button
        } else {
            iconRes = R.drawable.tf1_player_ui_ic_sound_on
            contentDescriptionResId = R.string.tf1_player_ui_accessibility_mute_button
        }
        // Clicks go straight to params.onClick, and isMuted is never changed here.
        DefaultClickableIcon(
            icon = iconRes,
            onClick = muteButtonParams.onClick,
            contentDescription = stringResource(contentDescriptionResId),
            modifier = Modifier.size(
                if (muteButtonParams.isFullscreen) {
                    PlayerUiTheme.dimens.muteButtonSizeFullscreen
                } else {
                    PlayerUiTheme.dimens.muteButtonSizePortrait
                }
            )
        )
    }
}

@Preview
@Composable
fun MuteButtonPreview() {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The positional arguments are isVisible, isMuted and isFullscreen, so this button is
        // visible, muted and fullscreen sized.
        MuteButton(MuteButtonParams(true, true, true))
        Spacer(modifier = Modifier.width(16.dp))
        MuteButton(MuteButtonParams(true, false, false))
    }
}
