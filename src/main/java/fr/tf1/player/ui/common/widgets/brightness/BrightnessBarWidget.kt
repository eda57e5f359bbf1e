/*
 * Builds a brightness control from an icon above a Material 3 slider turned to vertical, driven by
 * a MutableState of BrightnessBarParams. BrightnessBarWidget reads the current brightness from
 * that state and sends the slider's change, start and finish events to the callbacks it holds.
 * VerticalSlider rotates a normal horizontal slider, swaps its measured size so the parent lays it
 * out as a tall, narrow box, and adds accessibility semantics. It also turns the first value
 * change of a drag into a start callback, so start always comes before the first value report.
 */
package fr.tf1.player.ui.common.widgets.brightness

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import fr.tf1.player.ui.common.R
import fr.tf1.player.ui.common.theme.PlayerUiTheme
import fr.tf1.player.ui.common.theme.lightColors
import kotlin.math.roundToInt

/**
 * Brightness bar: a brightness icon above a vertical slider.
 */
@Composable
fun BrightnessBarWidget(brightnessBarParams: MutableState<BrightnessBarParams>, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val icon = painterResource(id = R.drawable.tf1_player_ui_ic_brightness)
        val iconSize = PlayerUiTheme.dimens.brightnessBarIconSize
        val internalSpace = PlayerUiTheme.dimens.brightnessBarInternalSpace

        Icon(
            painter = icon,
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            tint = lightColors.tf1PlayerUiContentPrimary,
        )

        // Zero width, so it only adds a vertical gap of internalSpace between the icon and the
        // slider.
        Spacer(
            modifier = Modifier.size(
                height = internalSpace,
                width = 0.dp,
            ),
        )

        val sliderColors = SliderDefaults.colors(
            thumbColor = lightColors.tf1PlayerUiContentPrimary,
            activeTrackColor = lightColors.tf1PlayerUiContentPrimary,
            inactiveTickColor = lightColors.tf1PlayerBackgroundTertiary,
            disabledActiveTickColor = lightColors.tf1PlayerBackgroundTertiary,
        )

        // Read during composition, so putting a new params object into the state recomposes with
        // the new brightness. The event lambdas below read .value only when they run, so they
        // always call the latest callbacks.
        val brightness = brightnessBarParams.value.brightness

        VerticalSlider(
            value = brightness,
            onValueChange = { brightnessBarParams.value.onProgressChanged.invoke(it) },
            onValueChangeStarted = { brightnessBarParams.value.onStartTrackingTouch.invoke() },
            onValueChangeFinished = { brightnessBarParams.value.onStopTrackingTouch.invoke() },
            colors = sliderColors,
        )
    }
}

@Composable
@Preview
fun BrightnessBarWidgetPreview() {
    // remember keeps the same state object across recompositions of the preview.
    val brightnessParams = remember {
        mutableStateOf(
            BrightnessBarParams(
                brightness = 50f,
                onProgressChanged = {},
            ),
        )
    }

    Box(modifier = Modifier.background(color = Color.Gray)) {
        BrightnessBarWidget(
            brightnessBarParams = brightnessParams,
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VerticalSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    onValueChangeStarted: (() -> Unit)? = null,
    enabled: Boolean = true,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    steps: Int = 0,
    onValueChangeFinished: (() -> Unit)? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    colors: SliderColors = SliderDefaults.colors(),
) {
    // True between the first value change of a gesture and its finish. It makes
    // onValueChangeStarted fire once per gesture rather than on every value change.
    var isChangeStarted by remember { mutableStateOf(false) }

    val accessibilityLabel = stringResource(R.string.tf1_player_ui_accessibility_brightness)

    // Rotates a horizontal slider by 270 degrees and swaps its measured width and height.
    val verticalSliderModifier = Modifier
        .graphicsLayer {
            // 270 degrees about the top-left corner maps a point (x, y) to (y, -x). The content,
            // placed at x from -W to 0, therefore lands in the box from 0 to H across and 0 to W
            // down. The slider's low end ends up at the bottom.
            rotationZ = 270f
            transformOrigin = TransformOrigin(0f, 0f)
        }.layout { measurable, constraints ->
            val placeable = measurable.measure(
                Constraints(
                    minWidth = constraints.minHeight,
                    maxWidth = constraints.maxHeight,
                    minHeight = constraints.minWidth,
                    maxHeight = constraints.maxWidth,
                ),
            )
            // The reported size is the measured size with the sides swapped. For example, a slider
            // measured at 200 wide and 48 high reports 48 wide and 200 high, matching its look
            // after rotation.
            layout(placeable.height, placeable.width) {
                // Shifting left by the full width cancels the rotation's move, so the rotated
                // slider sits inside the reported box.
                placeable.place(-placeable.width, 0)
            }
        }.semantics(mergeDescendants = false) {
            contentDescription = accessibilityLabel
            // Assumes a value between 0 and 1. For example, 0.456 becomes "46%".
            stateDescription = "${(value * 100).roundToInt()}%"
            // Polite live region, so screen readers announce the new percentage as it changes
            // without cutting off other speech.
            liveRegion = LiveRegionMode.Polite
        }.then(modifier)

    // The track is scaled 1.4 times across its thickness, which shows as a wider bar after
    // rotation. The finish handler clears isChangeStarted before calling the caller's callback, so
    // the next drag fires its start again.
    Slider(
        value = value,
        onValueChange = {
            if (!isChangeStarted) {
                isChangeStarted = true
                onValueChangeStarted?.invoke()
            }
            onValueChange(it)
        },
        modifier = verticalSliderModifier,
        enabled = enabled,
        valueRange = valueRange,
        steps = steps,
        onValueChangeFinished = {
            isChangeStarted = false
            onValueChangeFinished?.invoke()
        },
        colors = colors,
        interactionSource = interactionSource,
        track = { sliderState ->
            SliderDefaults.Track(
                sliderState = sliderState,
                modifier = Modifier.scale(scaleX = 1f, scaleY = 1.4f),
                colors = colors,
            )
        },
    )
}
