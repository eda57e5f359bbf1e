/*
 * Defines the default typography and two dimension sets, plus the static composition locals that
 * PlayerUiTheme's getters read them through. ProvideDimens and ProvideStyles swap a local's value
 * for their content. Because the locals are static, providing a different value recomposes the
 * whole provided subtree rather than tracking individual readers.
 */
package fr.tf1.player.ui.common.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import fr.tf1.player.ui.common.R
import fr.tf1.player.ui.common.widgets.views.top.TopControlTestTags

/**
 * The theme values as the composables read them. Outside a [PlayerUITheme] the defaults apply.
 */
public object PlayerUiTheme {
    /**
     * Each getter only reads the current local, which is why it can be marked ReadOnlyComposable.
     */
    public val colors: Colors
        @Composable
        @ReadOnlyComposable
        get() = LocalAppColors.current

    public val dimens: Dimensions
        @Composable
        @ReadOnlyComposable
        get() = LocalAppDimens.current

    public val styles: PlayerUITypography
        @Composable
        @ReadOnlyComposable
        get() = LocalAppStyles.current
}

/**
 * The family holds a single regular font file, so styles that ask for Bold rely on Compose
 * deriving that weight from it.
 */
public val interFontsFamily: FontFamily = FontFamily(Font(R.font.inter_regular))

/**
 * Every style uses interFontsFamily. They differ in color, size and weight, and only
 * buttonTextStyle takes tf1PlayerUiMidnight100.
 */
public val styles: PlayerUITypography = PlayerUITypography(
    buttonTextStyle = TextStyle(
        color = BaseColors.tf1PlayerUiMidnight100,
        fontFamily = interFontsFamily,
        fontWeight = FontWeight.Bold,
        fontSize = FontSize.size_14,
    ),
    editoProgramTitleStyle = TextStyle(
        color = BaseColors.tf1PlayerUiMidnight10,
        fontFamily = interFontsFamily,
        fontWeight = FontWeight.Bold,
        fontSize = FontSize.size_16,
    ),
    editoProgramNameStyle = TextStyle(
        color = BaseColors.tf1PlayerUiMidnight10,
        fontFamily = interFontsFamily,
        fontSize = FontSize.size_13,
    ),
    timeInfoStyle = TextStyle(
        color = BaseColors.tf1PlayerUiMidnight10,
        fontFamily = interFontsFamily,
        fontSize = FontSize.size_12,
    ),
    tagsTextStyle = TextStyle(
        color = BaseColors.tf1PlayerUiMidnight10,
        fontFamily = interFontsFamily,
        fontWeight = FontWeight.Bold,
        fontSize = FontSize.size_12,
    ),
    errorMessageStyle = TextStyle(
        color = BaseColors.tf1PlayerUiMidnight10,
        fontFamily = interFontsFamily,
        fontSize = FontSize.size_16,
    ),
    controlBarButtonTextStyle = TextStyle(
        color = BaseColors.tf1PlayerUiMidnight10,
        fontFamily = interFontsFamily,
        fontWeight = FontWeight.Bold,
        fontSize = FontSize.size_12,
    ),
)

/**
 * Built from every Dimensions default. smallDimensions overrides only the two paddings and the
 * default button width and keeps the rest.
 */
public val sw360Dimensions: Dimensions = Dimensions()

public val smallDimensions: Dimensions = Dimensions(
    controlsPadding = 8.dp,
    topControlsPadding = 4.dp,
    defaultButtonWidth = 150.dp,
)

/**
 * The factories give the values read outside any provider: sw360Dimensions here and the default
 * styles below.
 */
internal val LocalAppDimens = staticCompositionLocalOf { sw360Dimensions }

internal val LocalAppStyles = staticCompositionLocalOf { styles }

public val LocalPlayerTopControlTestTags = staticCompositionLocalOf { TopControlTestTags() }

/**
 * Only the dimensions change for content; colors and styles keep their surrounding values.
 */
@Composable
internal fun ProvideDimens(dimensions: Dimensions, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalAppDimens provides dimensions, content = content)
}

@Composable
internal fun ProvideStyles(typography: PlayerUITypography, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalAppStyles provides typography, content = content)
}
