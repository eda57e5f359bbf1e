/*
 * Draws player control content over a full-size backdrop, only while visible. Fullscreen gets a
 * solid theme color, other modes a gradient; the preview shows the empty fullscreen case.
 */
package fr.tf1.player.ui.common.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.PreviewLightDark
import fr.tf1.player.ui.common.theme.PlayerUiTheme

@Composable
fun ControlView(
    isVisible: Boolean,
    isFullscreen: Boolean,
    content: @Composable BoxScope.() -> Unit
) {
    // When isVisible is false nothing is emitted and content is not invoked.
    if (isVisible) {
        val backgroundModifier = if (isFullscreen) {
            Modifier.background(PlayerUiTheme.colors.tf1PlayerUiBackgroundPrimary70)
        } else {
            // The gradient runs top to bottom, from transparent to the primary background color.
            Modifier.background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color.Transparent,
                        PlayerUiTheme.colors.tf1PlayerUiBackgroundPrimary
                    )
                )
            )
        }
        // The box fills its parent, so content can place itself with BoxScope alignment.
        Box(modifier = backgroundModifier.fillMaxSize()) {
            content()
        }
    }
}

@PreviewLightDark
@Composable
fun ControlViewPreview() {
    Surface(modifier = Modifier.background(color = Color.White)) {
        ControlView(isVisible = true, isFullscreen = true) {

        }
    }
}
