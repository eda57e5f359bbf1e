package fr.tf1.player.ui.common.widgets.tags

import androidx.compose.ui.tooling.preview.PreviewLightDark

/**
 * Previews a composable in the light and dark themes.
 */
@PreviewLightDark
annotation class ThemePreview
