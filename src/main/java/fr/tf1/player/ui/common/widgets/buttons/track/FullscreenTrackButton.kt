/*
 * Renders a transparent control button with a fixed track-selection label and icon, sized by the
 * theme's bottom control icon dimension. Taps go to the click handler in the supplied params. A
 * preview draws it on a black background.
 */
package fr.tf1.player.ui.common.widgets.buttons.track

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import fr.tf1.player.ui.common.R
import fr.tf1.player.ui.common.theme.PlayerUiTheme
import fr.tf1.player.ui.common.widgets.buttons.BaseControlButtonParams
import fr.tf1.player.ui.common.widgets.buttons.ControlButtonParams
import fr.tf1.player.ui.common.widgets.buttons.TransparentButton

@Composable
fun FullscreenTrackButton(
    buttonParams: ControlButtonParams,
    modifier: Modifier = Modifier
) {
    // Only onClick is read from buttonParams; the text, icon and size come from resources and the
    // theme.
    TransparentButton(
        text = stringResource(R.string.tf1_player_ui_tracks_selection_text),
        modifier = modifier,
        iconSize = PlayerUiTheme.dimens.bottomControlIconSize,
        startIcon = R.drawable.tf1_player_ui_ic_track_selection,
        onClick = buttonParams.onClick
    )

}

@Preview
@Composable
fun FullscreenTrackButtonPreview() {
    Box(
        modifier = Modifier.background(Color.Black),
    ) {
        // The empty lambda means a tap in the preview does nothing.
        FullscreenTrackButton(BaseControlButtonParams(true, {}))
    }
}
