/*
 * Fixed text sizes in sp, shared through a single object and named by their numeric value.
 */
package fr.tf1.player.ui.common.theme

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

public object FontSize {
    public val size_12: TextUnit = 12.sp
    public val size_13: TextUnit = 13.sp
    public val size_14: TextUnit = 14.sp
    public val size_16: TextUnit = 16.sp
    public val size_20: TextUnit = 20.sp
}
