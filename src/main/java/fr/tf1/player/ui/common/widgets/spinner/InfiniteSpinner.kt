package fr.tf1.player.ui.common.widgets.spinner

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import fr.tf1.player.ui.common.R
import fr.tf1.player.ui.common.views.central.SpinnerParams
import fr.tf1.player.ui.common.widgets.spinner.SpinnerAnimationSpecs.DEFAULT_DEGREE
import fr.tf1.player.ui.common.widgets.spinner.SpinnerAnimationSpecs.DEFAULT_DURATION
import fr.tf1.player.ui.common.widgets.spinner.SpinnerAnimationSpecs.DEFAULT_ITEMS_COUNT
import fr.tf1.player.ui.common.widgets.spinner.SpinnerAnimationSpecs.RADIUS_INTERN_DP
import fr.tf1.player.ui.common.widgets.spinner.SpinnerAnimationSpecs.TALKBACK_ANNOUNCEMENT_DELAY
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.cos
import kotlin.math.sin

/**
 * Displays a spinner.
 *
 * Also, it synchronizes animation state to handle rotating circles to show loading state.
 *
 * The spinner is only shown when [params] marks it as visible.
 */
@Composable
fun InfiniteSpinner(
    modifier: Modifier = Modifier,
    params: SpinnerParams = SpinnerParams(true)
) {
    // This returns before any remember or LaunchedEffect. Hiding the spinner therefore drops its
    // alpha state, and showing it again restarts the animation and the announcement.
    if (!params.isVisible) return

    val view = LocalView.current
    val accessibilityEventText = stringResource(
        id = R.string.tf1_player_ui_accessibility_loading_in_progress
    )
    // Keyed on Unit, so this runs once each time the spinner enters composition. A later change to
    // params.isBufferEmpty does not rerun it.
    LaunchedEffect(Unit) {
        if (!params.isBufferEmpty) {
            // If the spinner is hidden within these 5000 ms, the effect is cancelled and nothing
            // is announced.
            delay(TALKBACK_ANNOUNCEMENT_DELAY)
        }
        view.announceForAccessibility(accessibilityEventText)
    }

    /**
     * A list of animations to handle the alpha of a circle to show a rotating spinner.
     */
    val animatedAlphas = remember { List(DEFAULT_ITEMS_COUNT) { Animatable(0.1f) } }
    // The check below reads item 0's alpha during composition, so every change to it recomposes
    // this function. Each animateSpinner call runs only one pass. The spinner keeps turning
    // because item 0 gets back to 0.1 and the eight coroutines are launched again. This scope is
    // cancelled when the spinner leaves composition, which stops the cycle.
    val coroutineScope = rememberCoroutineScope()

    // As a precaution against recursion (calling the spinner composable several times) with presence of the saveable parameter,
    // the animation loop starts only when it is in an initialization state, i.e. when
    // the first alpha animation of the animatedAlphas list is at the lowest alpha value.
    if (animatedAlphas[0].value == 0.1F) {
        // Set up an loop to animate the alphas of the spinner's drawables one by one.
        animatedAlphas.forEachIndexed { index, animatedAlpha ->
            coroutineScope.launch {
                animateSpinner(
                    index = index, // drawable index
                    animatedAlpha = animatedAlpha // modified alpha animation
                )
            }
        }
    }

    // Loading spinner's drawable.
    val painterSpinnerItem = painterResource(id = R.drawable.tf1_player_ui_spinner_item)

    /**
     *  Canvas composable with a size of 66 dp (without responsive sizing) to handle the spinner rotation.
     */
    Canvas(modifier = modifier.size(66.dp)) { // 66dp:  fixed spinner size (without responsive or app path scalable pixel)

        // Calculates the pivot offset of the drawables.
        val pivotOffset = Offset(
            x = painterSpinnerItem.intrinsicSize.width / 2,
            y = painterSpinnerItem.intrinsicSize.height / 2,
        )
        // Calculates the horizontal center of the Canvas composable.
        val horizontalCenter = size.width / 2 - pivotOffset.x

        // Calculates the vertical center of the Canvas composable.
        val verticalCenter = size.height / 2 - pivotOffset.y

        // The circle radius is offset from the circumference of the drawables.
        val spinnerItemRadius = RADIUS_INTERN_DP.dp.toPx()

        // Loop through the items and draw each one at an even degree interval.
        for (i in 0 until DEFAULT_ITEMS_COUNT) {
            // Used -90 to start the rotation with the first drawable point upward.
            // Fixes the unwanted rotation angle on correct clockwise rotation
            val currentDegree = DEFAULT_DEGREE * i - 90

            // Calculates the X position of the drawable.
            val spinnerItemPositionX =
                (horizontalCenter + (pivotOffset.y + spinnerItemRadius) * cos(Math.toRadians(currentDegree))).toFloat()
            // Calculates the Y position of the drawable.
            val spinnerItemPositionY =
                (verticalCenter + (pivotOffset.y + spinnerItemRadius) * sin(Math.toRadians(currentDegree))).toFloat()

            // Translates and rotates the canvas for the drawable, then restores it once drawn.
            withTransform({
                // The offset is the item's top-left corner, placed at the pivot distance plus
                // RADIUS_INTERN_DP from the center. For example, i = 2 gives 90 - 90 = 0°, so that
                // item sits to the right of the center.
                translate(spinnerItemPositionX, spinnerItemPositionY)
                // This rotation has no -90 offset. Item 0 stays unrotated at the top, and each
                // next item turns a further 45° around its own center.
                rotate(degrees = (DEFAULT_DEGREE * i).toFloat(), pivot = pivotOffset)
            }) {
                // Draws the drawable.
                with(painterSpinnerItem) {
                    // The alpha is read in the draw phase, so each animation frame redraws the
                    // canvas.
                    draw(
                        size = intrinsicSize,
                        alpha = animatedAlphas[i].value
                    )
                }
            }
        }
    }
}
/**
 * Animates the alpha of the spinner item.
 *
 * By that, each item is animated at different times, giving the spinner a rotating effect.
 */
private suspend fun animateSpinner(index: Int, animatedAlpha: Animatable<Float, AnimationVector1D>) {
    /**
    Delays the animation based on the item's position (index):
    - First item (index=0): no delay
    - Second item (index=1): delays DEFAULT_DURATION/8 (100ms)
    - Third item (index=2): delays DEFAULT_DURATION/8*2 (200ms)
    - Fourth item (index=3): delays DEFAULT_DURATION/8*3 (300ms)
    etc.
     */
    delay(DEFAULT_DURATION / DEFAULT_ITEMS_COUNT * index)
    // This must stay equal to the initial Animatable value and to the restart check above.
    // Otherwise item 0 never matches again and the spinner stops after a single pass.
    val lowestAlpha = 0.1f

    // Update the alpha of the item to full opacity.
    animatedAlpha.snapTo(1f)

    // Animate the alpha of the item from full opacity to 0.1.
    animatedAlpha.animateTo(
        targetValue = lowestAlpha,
        animationSpec = tween(
            durationMillis = DEFAULT_DURATION.toInt(), // Duration for the animation
            easing = LinearEasing // Uses a linear interpolation (constant velocity throughout animation)
        )
    )
}
