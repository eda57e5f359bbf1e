/*
 * Shows an unlock button that slides in and out of view, driven by a caller-supplied
 * MutableTransitionState. A click hides the button by setting the state's target to false. A
 * coroutine watches the state's settled value and calls the caller's callback at a later time,
 * when that value again equals initialState. A local click flag ensures that only changes caused
 * by this button's own click trigger the callback.
 */
package fr.tf1.player.ui.common.widgets.buttons.lock

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import fr.tf1.player.ui.common.R
import fr.tf1.player.ui.common.theme.PlayerUiTheme
import fr.tf1.player.ui.common.widgets.buttons.DefaultButton
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter

@Composable
fun AnimatedUnLockButton(
    params: UnLockButtonParams,
    modifier: Modifier = Modifier
) {
    // Set by the button's click and cleared by the collector, so each click produces at most one
    // callback.
    var isClicked by remember { mutableStateOf(false) }
    // Keyed on Unit, so the collector starts once and keeps reading the params captured at first
    // composition.
    LaunchedEffect(Unit) {
        // snapshotFlow emits only when currentState changes. The first time it equals initialState
        // is skipped. For example, with initialState true and a visible start, the sequence true,
        // false, true collects only the final true.
        snapshotFlow { params.state.currentState }.filter { it == params.initialState }.drop(1)
            .collect {
                if (isClicked) {
                    // Only call callback if it was clicked by the user
                    isClicked = false
                    params.onClick()
                }
            }
    }
    // Each slide offset is the full content height, so the button enters from below and exits
    // downward.
    AnimatedVisibility(
        visibleState = params.state,
        enter = slideInVertically(
            animationSpec = spring(
                stiffness = Spring.StiffnessLow,
                visibilityThreshold = IntOffset.VisibilityThreshold
            )
        ) { it },
        exit = slideOutVertically(
            animationSpec = spring(
                stiffness = Spring.StiffnessLow,
                visibilityThreshold = IntOffset.VisibilityThreshold
            )
        ) { it }
    ) {
        DefaultButton(
            text = stringResource(R.string.tf1_player_ui_unlock_button_text),
            onClick = {
                isClicked = true
                params.state.targetState = false
            },
            modifier = modifier,
            iconSize = PlayerUiTheme.dimens.bottomControlIconSize,
            startIcon = R.drawable.tf1_player_ui_ic_unlock,
            textStyle = PlayerUiTheme.styles.buttonTextStyle.copy(color = PlayerUiTheme.colors.tf1PlayerUiContentBrand)
        )
    }
}

@Preview
@Composable
fun UnlockButtonPreview() {
    Column(
        modifier = Modifier
            .background(Color.Black)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Starting at true shows the button immediately, without an enter animation.
        val state = remember { MutableTransitionState(true) }

        AnimatedUnLockButton(
            UnLockButtonParams(
                onClick = {},
                state = state,
                initialState = true
            )
        )
    }
}
