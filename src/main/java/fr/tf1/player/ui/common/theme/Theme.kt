/*
 * Wraps content in the player theme: picks dimensions by screen width, then nests dimension,
 * color, style and Material color-scheme providers around it.
 */
package fr.tf1.player.ui.common.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

@Composable
internal fun PlayerUITheme(content: @Composable () -> Unit) {

    val configuration = LocalConfiguration.current

    // Exactly 360dp still takes smallDimensions; only wider screens get sw360Dimensions.
    val appDimensions = when {
        configuration.screenWidthDp <= 360 -> smallDimensions
        else -> sw360Dimensions
    }

    ProvideDimens(appDimensions) {
        ProvideAppColors(lightColors) {
            ProvideStyles(styles) {
                MaterialTheme(
                    colorScheme = lightColorScheme,
                    content = content
                )
            }
        }
    }
}
