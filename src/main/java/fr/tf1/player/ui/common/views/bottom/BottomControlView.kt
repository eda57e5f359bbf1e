/*
 * Builds the player's bottom control bar as a centered, top-aligned row holding a lock button, a
 * fullscreen track button and an animated unlock button, and previews it with one shared visible
 * params object for the first two.
 */
package fr.tf1.player.ui.common.views.bottom

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.tooling.preview.Preview
import fr.tf1.player.ui.common.widgets.buttons.BaseControlButtonParams
import fr.tf1.player.ui.common.widgets.buttons.lock.LockButton
import fr.tf1.player.ui.common.widgets.buttons.lock.UnLockButtonParams
import fr.tf1.player.ui.common.widgets.buttons.lock.AnimatedUnLockButton
import fr.tf1.player.ui.common.widgets.buttons.track.FullscreenTrackButton

@Composable
fun BottomControlView(
    trackButtonParams: BaseControlButtonParams,
    lockButtonParams: BaseControlButtonParams,
    unLockButtonParam: UnLockButtonParams,
) {
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // Row order follows call order, so lock sits left of track; a hidden button takes no space
        // and the remaining ones stay centered.
        if (lockButtonParams.isVisible) {
            LockButton(buttonParams = lockButtonParams)
        }
        if (trackButtonParams.isVisible) {
            FullscreenTrackButton(buttonParams = trackButtonParams)
        }
        // No visibility check here, so whether it shows rests entirely on AnimatedUnLockButton and
        // its params.
        AnimatedUnLockButton(params = unLockButtonParam)
    }
}

@Preview
@Composable
fun BottomControlViewPreview() {
    val params = BaseControlButtonParams(
        isVisible = true,
        onClick = {}
    )
    // remember keeps one transition state across recompositions of the preview instead of creating
    // a new one each time.
    val unlockButtonParams = UnLockButtonParams(
        true,
        {},
        remember {
            MutableTransitionState(true)
        },
        true
    )
    BottomControlView(
        trackButtonParams = params,
        lockButtonParams = params,
        unLockButtonParam = unlockButtonParams
    )
}
