/*
 * Lays out a player's transport controls as one centred horizontal row built from a single
 * MainControlParams bundle. MainControlView splits that bundle into five slots, placed left to
 * right: previous/start-over, short backward, centre, short forward, and next/back-to-live. Each
 * slot emits a fixed-size Box only when at least one of its buttons is visible. Inside a box, the
 * buttons are stacked with matchParentSize, so they share one spot. Clicks go back to the caller
 * only through each params' onClick; no state is held here, so what is shown is decided entirely
 * by the params passed on each recomposition.
 */
package fr.tf1.player.ui.common.views.central

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import fr.tf1.player.ui.common.R
import fr.tf1.player.ui.common.theme.PlayerUiTheme
import fr.tf1.player.ui.common.widgets.spinner.InfiniteSpinner

@Composable
private fun ControlsCenter(
    reloadButtonParams: MainControlButtonParams,
    playPauseButtonParams: PlayPauseButtonParams,
    spinnerParams: SpinnerParams,
) {
    // The Box is emitted only when something inside it will draw. A fully hidden slot then adds no
    // child to the Row and gets no spacedBy gap.
    if (reloadButtonParams.isVisible || playPauseButtonParams.isVisible || spinnerParams.isVisible) {
        // Children are drawn in order, so if several are visible at once the reload button covers
        // play/pause and the spinner sits on top of both.
        Box(
            modifier = Modifier.size(PlayerUiTheme.dimens.size_48),
            contentAlignment = Alignment.Center
        ) {
            PlayPauseButton(
                params = playPauseButtonParams,
                modifier = Modifier.matchParentSize()
            )
            MainControlButton(
                params = reloadButtonParams,
                contentDescResourceId = R.string.tf1_player_ui_accessibility_replay_button,
                enabledIconResourceId = R.drawable.tf1_player_ui_ic_reload_32,
                modifier = Modifier.matchParentSize()
            )
            // Unlike the buttons, the spinner gets no matchParentSize modifier, so it keeps its
            // own size and is centred by contentAlignment.
            InfiniteSpinner(
                params = spinnerParams
            )
        }
    }
}

@Composable
private fun ControlsCenterLeft(shortBackwardButtonParams: MainControlButtonParams) {
    // The same hide-when-invisible rule as the other slots, so this slot vanishes from the Row's
    // spacing when the button is off.
    if (shortBackwardButtonParams.isVisible) {
        Box(
            modifier = Modifier.size(PlayerUiTheme.dimens.size_40),
            contentAlignment = Alignment.Center
        ) {
            // No disabledIconResourceId is passed, so the default reuses the enabled icon. A
            // disabled minus-ten button looks the same and only stops responding to clicks.
            MainControlButton(
                params = shortBackwardButtonParams,
                contentDescResourceId = R.string.tf1_player_ui_accessibility_minus_ten,
                enabledIconResourceId = R.drawable.tf1_player_ui_ic_minus_10,
                modifier = Modifier.matchParentSize()
            )
        }
    }
}

@Composable
private fun ControlsCenterRight(shortForwardButtonParams: MainControlButtonParams) {
    if (shortForwardButtonParams.isVisible) {
        Box(
            modifier = Modifier.size(PlayerUiTheme.dimens.size_40),
            contentAlignment = Alignment.Center
        ) {
            // This slot passes a separate off drawable, so a disabled plus-ten shows a different
            // icon, unlike the minus-ten slot.
            MainControlButton(
                params = shortForwardButtonParams,
                contentDescResourceId = R.string.tf1_player_ui_accessibility_plus_ten,
                enabledIconResourceId = R.drawable.tf1_player_ui_ic_plus_10_on,
                modifier = Modifier.matchParentSize(),
                disabledIconResourceId = R.drawable.tf1_player_ui_ic_plus_10_off
            )
        }
    }
}

@Composable
private fun ControlsLeft(
    previousButtonParams: MainControlButtonParams,
    startOverButtonParams: MainControlButtonParams
) {
    // Previous and start-over share one box. If both are visible they overlap, with start-over
    // drawn over previous.
    if (previousButtonParams.isVisible || startOverButtonParams.isVisible) {
        Box(
            modifier = Modifier.size(PlayerUiTheme.dimens.size_40),
            contentAlignment = Alignment.Center
        ) {
            MainControlButton(
                params = previousButtonParams,
                contentDescResourceId = R.string.tf1_player_ui_accessibility_previous_button,
                enabledIconResourceId = R.drawable.tf1_player_ui_ic_previous_on,
                modifier = Modifier.matchParentSize(),
                disabledIconResourceId = R.drawable.tf1_player_ui_ic_previous_off
            )
            MainControlButton(
                params = startOverButtonParams,
                contentDescResourceId = R.string.tf1_player_ui_accessibility_startover_button,
                enabledIconResourceId = R.drawable.tf1_player_ui_ic_startover_on,
                modifier = Modifier.matchParentSize(),
                disabledIconResourceId = R.drawable.tf1_player_ui_ic_startover_off
            )
        }
    }
}

@Composable
private fun ControlsRight(
    nextButtonParams: MainControlButtonParams,
    backToLiveButtonParams: MainControlButtonParams
) {
    // Next and back-to-live share one box the same way. Back-to-live, composed second, is drawn
    // over next when both are visible.
    if (nextButtonParams.isVisible || backToLiveButtonParams.isVisible) {
        Box(
            modifier = Modifier.size(PlayerUiTheme.dimens.size_40),
            contentAlignment = Alignment.Center
        ) {
            MainControlButton(
                params = nextButtonParams,
                contentDescResourceId = R.string.tf1_player_ui_accessibility_next_button,
                enabledIconResourceId = R.drawable.tf1_player_ui_ic_next_on,
                modifier = Modifier.matchParentSize(),
                disabledIconResourceId = R.drawable.tf1_player_ui_ic_next_off
            )
            MainControlButton(
                params = backToLiveButtonParams,
                contentDescResourceId = R.string.tf1_player_ui_accessibility_back_to_live_button,
                enabledIconResourceId = R.drawable.tf1_player_ui_ic_back_to_live_on,
                modifier = Modifier.matchParentSize(),
                disabledIconResourceId = R.drawable.tf1_player_ui_ic_back_to_live_off
            )
        }
    }
}

/**
 * Shared renderer for every button except play/pause. disabledIconResourceId defaults to the
 * enabled icon, so callers without an off drawable can leave it out.
 */
@Composable
private fun MainControlButton(
    params: MainControlButtonParams,
    @StringRes contentDescResourceId: Int,
    @DrawableRes enabledIconResourceId: Int,
    modifier: Modifier = Modifier,
    @DrawableRes disabledIconResourceId: Int = enabledIconResourceId
) {
    if (params.isVisible) {
        // A non-null params.contentDescription replaces the slot's default accessibility string;
        // only null falls back to the resource.
        val contentDescription = params.contentDescription ?: stringResource(id = contentDescResourceId)
        // The icon follows isEnabled. For example, the plus-ten button with isEnabled false loads
        // tf1_player_ui_ic_plus_10_off, and with true loads tf1_player_ui_ic_plus_10_on.
        val painter = painterResource(
            id = if (params.isEnabled) {
                enabledIconResourceId
            } else {
                disabledIconResourceId
            }
        )
        // tint is Color.Unspecified, so the drawable keeps its own colours instead of being
        // recoloured with the content colour.
        Icon(
            painter = painter,
            contentDescription = contentDescription,
            modifier = modifier.clickable(enabled = params.isEnabled, role = Role.Button) {
                params.onClick()
            },
            tint = Color.Unspecified
        )
    }
}

@Composable
fun MainControlView(params: MainControlParams, modifier: Modifier = Modifier) {
    // This flag hides the whole row whatever the individual buttons' visibility says.
    if (params.isVisible) {
        // Slot order here fixes the on-screen order. The theme's size_28 gap is inserted only
        // between slots that actually emitted a box.
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(
                space = PlayerUiTheme.dimens.size_28,
                alignment = Alignment.CenterHorizontally
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ControlsLeft(
                previousButtonParams = params.previousButtonParams,
                startOverButtonParams = params.startOverButtonParams
            )
            ControlsCenterLeft(
                shortBackwardButtonParams = params.shortBackwardButtonParams
            )
            ControlsCenter(
                reloadButtonParams = params.reloadButtonParams,
                playPauseButtonParams = params.playPauseButton,
                spinnerParams = params.spinnerParams
            )
            ControlsCenterRight(
                shortForwardButtonParams = params.shortForwardButtonParams
            )
            ControlsRight(
                nextButtonParams = params.nextButtonParams,
                backToLiveButtonParams = params.backToLiveButtonParams
            )
        }
    }
}

/**
 * Three stacked samples. Any field not passed takes the MainControlParams default, so each sample
 * shows only the buttons it sets.
 */
@Composable
@Preview
private fun MainControlViewPreview() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.TopStart

    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            MainControlView(
                MainControlParams(
                    startOverButtonParams = MainControlButtonParams({}, true),
                    shortBackwardButtonParams = MainControlButtonParams({}, false),
                    playPauseButton = PlayPauseButtonParams(onClick = {}, isVisible = true),
                    shortForwardButtonParams = MainControlButtonParams({}, true),
                    backToLiveButtonParams = MainControlButtonParams({}, true)
                ),
                modifier = Modifier.fillMaxWidth()
            )
            MainControlView(
                MainControlParams(
                    previousButtonParams = MainControlButtonParams({}, true),
                    shortBackwardButtonParams = MainControlButtonParams({}, true),
                    playPauseButton = PlayPauseButtonParams(onClick = {}, isVisible = true),
                    shortForwardButtonParams = MainControlButtonParams({}, true),
                    nextButtonParams = MainControlButtonParams({}, true)
                ),
                modifier = Modifier.fillMaxWidth()
            )
            // No play/pause params are given here, so the centre slot shows only what
            // SpinnerParams(true) and the default reload params produce.
            MainControlView(
                MainControlParams(
                    shortBackwardButtonParams = MainControlButtonParams({}, true),
                    shortForwardButtonParams = MainControlButtonParams({}, true),
                    spinnerParams = SpinnerParams(true)
                ),
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Unlike MainControlButton, this takes no enabled flag. Whenever it is visible it is clickable.
 */
@Composable
private fun PlayPauseButton(params: PlayPauseButtonParams, modifier: Modifier = Modifier) {
    if (params.isVisible) {
        val contentDescription: String
        @DrawableRes val iconResourceId: Int
        // A two-way choice: PLAY shows the play icon and label, and every other
        // PlayPauseButtonState value shows pause.
        if (params.state == PlayPauseButtonState.PLAY) {
            contentDescription = stringResource(id = R.string.tf1_player_ui_accessibility_play_button)
            iconResourceId = R.drawable.tf1_player_ui_ic_play_32
        } else {
            contentDescription = stringResource(id = R.string.tf1_player_ui_accessibility_pause_button)
            iconResourceId = R.drawable.tf1_player_ui_ic_pause
        }
        val painter = painterResource(id = iconResourceId)
        Icon(
            painter = painter,
            contentDescription = contentDescription,
            modifier = modifier.clickable(role = Role.Button) {
                params.onClick()
            },
            tint = Color.Unspecified
        )
    }
}
