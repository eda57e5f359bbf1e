/*
 * Renders a full error overlay driven entirely by one ErrorScreenParams state holder. It shows an
 * optional background image with a tinted layer over it, a centered message followed by either a
 * spinner or an action button, and an optional zapping icon in the top-right corner. Every value
 * is read through paramsState.value at composition time, so assigning a new value to the state
 * recomposes the screen with the new content. The preview function builds a sample params value in
 * remembered state and renders it inside the player theme.
 */
package fr.tf1.player.ui.common.views.error

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import coil.compose.AsyncImage

import fr.tf1.player.ui.common.R
import fr.tf1.player.ui.common.theme.PlayerUiTheme
import fr.tf1.player.ui.common.theme.PlayerUITheme
import fr.tf1.player.ui.common.theme.styles
import fr.tf1.player.ui.common.widgets.buttons.DefaultButton
import fr.tf1.player.ui.common.widgets.buttons.icons.IconWithBackground
import fr.tf1.player.ui.common.widgets.spinner.InfiniteSpinner

@Composable
fun ErrorScreen(
    paramsState: MutableState<ErrorScreenParams>,
    modifier: Modifier = Modifier,
) {
    // Box children are drawn in declaration order, so the image and its tint sit behind the
    // centered column, and the zapping icon, drawn last, sits on top of everything.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        paramsState.value.backgroundImageUrl
            ?.let { url ->
                AsyncImage(
                    modifier = Modifier.matchParentSize(),
                    model = url,
                    contentDescription = null,
                )

                // Drawn only when a background URL is present, this layer matches the image's
                // bounds and covers it with the theme's translucent background color.
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(PlayerUiTheme.colors.tf1PlayerUiBackgroundPrimary40)
                )
            }

        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = PlayerUiTheme.dimens.controlsPadding),
            verticalArrangement = Arrangement.spacedBy(PlayerUiTheme.dimens.size_24),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = paramsState.value.errorMessage,
                style = styles.errorMessageStyle
            )

            // While showSpinner is true the button is not composed at all, so its click handler
            // cannot fire until the flag is cleared.
            if (paramsState.value.showSpinner) {
                InfiniteSpinner()
            } else {
                DefaultButton(
                    text = paramsState.value.buttonMessage,
                    onClick = paramsState.value.onButtonClick,
                    startIcon = paramsState.value.startIcon,
                    endIcon = paramsState.value.endIcon,
                    background = paramsState.value.buttonBackgroundColor,
                    textStyle = paramsState.value.buttonTextStyle
                )
            }

        }

        // A null zappingButton skips the icon entirely; otherwise the non-null drawable is passed
        // as the icon.
        paramsState.value.zappingButton
            ?.let {
                // The TopEnd alignment plus top and end padding of 16 places a 32-sized square
                // icon inset from the corner.
                IconWithBackground(
                    modifier = Modifier
                        .padding(
                            top = PlayerUiTheme.dimens.size_16,
                            end = PlayerUiTheme.dimens.size_16
                        )
                        .size(PlayerUiTheme.dimens.size_32)
                        .align(Alignment.TopEnd),
                    icon = it,
                    iconDescription = stringResource(id = R.string.tf1_player_ui_accessibility_zapping),
                    onClick = paramsState.value.onZappingClick,
                    background = paramsState.value.zappingButtonBackground,
                )
            }
    }
}

@Composable
fun ErrorScreenPreview() {
    PlayerUITheme() {
        // Remembering the state keeps one params instance across recompositions of the preview
        // instead of rebuilding it each time.
        val params = remember {
            mutableStateOf(
                ErrorScreenParams(
                    errorMessage = "Un problème technique est survenu",
                    buttonMessage = "Réessayer",
                    zappingButton = R.drawable.tf1_player_ui_ic_zapping,
                    buttonTextStyle = styles.buttonTextStyle,
                    backgroundImageUrl = "https://images.example/960/540/background@1x.jpg",
                    showSpinner = false,
                    startIcon = R.drawable.tf1_player_ui_ic_play_16,
                    endIcon = R.drawable.tf1_player_ui_ic_redirect,
                )
            )
        }
        // The full-size theme background sits under the optional image and tint.
        ErrorScreen(params, Modifier.fillMaxSize().background(PlayerUiTheme.colors.background))
    }
}
