/*
 * Holds fixed palette values that Colors uses as its constructor defaults and that lightColors
 * uses for its call-to-action color.
 */
package fr.tf1.player.ui.common.theme

import androidx.compose.ui.graphics.Color

internal object BaseColors {
    val tf1PlayerUiMidnight10 = Color(0xFFFAFAFF)
    val tf1PlayerUiBrightBlue70 = Color(0xFF1937FF)
    val tf1PlayerUiMidnight100 = Color(0xFF03001E)
    /**
     * Same RGB as tf1PlayerUiMidnight100 with a different alpha byte.
     */
    val tf1PlayerUiMidnight100_40 = Color(0x6603001E)
    val tf1PlayerUiMidnight100_70 = Color(0xB303001E)
    val tf1PlayerApiPurple70 = Color(0xFF9D00FF)
    val tf1PlayerApiMidnight80 = Color(0xFF222036)
    val tf1PlayerApiMidnight90 = Color(0xFF121026)
    val tf1PlayerUiRed60 = Color(0xFFE6052E)
}
