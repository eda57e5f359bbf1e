/*
 * Builds the default palette, derives a Material 3 scheme from it, and exposes the palette through
 * a composition local that ProvideAppColors overrides for a subtree.
 */
package fr.tf1.player.ui.common.theme

import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * A static local recomposes the whole subtree when the provided value changes, and falls back to
 * lightColors when no provider is above.
 */
internal val LocalAppColors = staticCompositionLocalOf { lightColors }

internal val lightColors = Colors(
    primary = Color(0XFF3F51B5),
    accent = Color(0XFF397ADE),
    background = Color(0xFF000000),
    text = Color(0xFFFFFFFF),
    tf1PlayerUiCtaPrimary = BaseColors.tf1PlayerUiMidnight10,
)

/**
 * Reuses four palette entries, so text fills every on-color slot and background also serves as
 * surface.
 */
internal val lightColorScheme = lightColorScheme(
    primary = lightColors.primary,
    onPrimary = lightColors.text,
    secondary = lightColors.accent,
    background = lightColors.background,
    onBackground = lightColors.text,
    surface = lightColors.background,
    onSurface = lightColors.text,
    onSurfaceVariant = lightColors.text,
)

@Composable
internal fun ProvideAppColors(
    colors: Colors,
    content: @Composable () -> Unit,
) {
    // remember is keyed on colors, so a different colors argument on recomposition is provided.
    val colorPalette = remember(colors) { colors }
    CompositionLocalProvider(LocalAppColors provides colorPalette, content = content)
}
