package fr.tf1.player.ui.common.theme

import androidx.compose.ui.graphics.Color

/**
 * Custom colors for the player UI.
 *
 * Default values come from [BaseColors].
 */
public class Colors constructor(
    public val primary: Color,
    public val accent: Color,
    public val text: Color,
    public val background: Color,
    public val tf1PlayerUiCtaPrimary: Color = BaseColors.tf1PlayerUiMidnight10,
    public val tf1PlayerUiContentPrimary: Color = BaseColors.tf1PlayerUiMidnight10,
    public val tf1PlayerUiContentBrand: Color = BaseColors.tf1PlayerUiBrightBlue70,
    public val tf1PlayerUiBackgroundPrimary: Color = BaseColors.tf1PlayerUiMidnight100,
    public val tf1PlayerUiBackgroundPrimary40: Color = BaseColors.tf1PlayerUiMidnight100_40,
    public val tf1PlayerUiBackgroundPrimary70: Color = BaseColors.tf1PlayerUiMidnight100_70,
    public val tf1PlayerBackgroundPremium: Color = BaseColors.tf1PlayerApiPurple70,
    public val tf1PlayerBackgroundTertiary: Color = BaseColors.tf1PlayerApiMidnight80,
    public val tf1PlayerBackgroundSecondary: Color = BaseColors.tf1PlayerApiMidnight90,
    public val tf1PlayerUiLiveBackgroundRed: Color = BaseColors.tf1PlayerUiRed60,
)
