/*
 * Letter-spacing values in sp, where size_0_02 holds 0.02.sp.
 */
package fr.tf1.player.ui.common.theme

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

public object FontSpacing {
    public val size_0: TextUnit = 0.sp
    public val size_0_02: TextUnit = 0.02.sp
}
