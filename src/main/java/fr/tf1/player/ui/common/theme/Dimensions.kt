/*
 * Holds the player UI's spacing and size values in Dp as one immutable set, and any of them can be
 * overridden through a constructor argument. The size_N fields form a base scale, and some of the
 * named control sizes take their defaults from entries of that scale.
 */
package fr.tf1.player.ui.common.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Defaults are evaluated in parameter order, so controlsPadding, topControlsPadding and
 * defaultButtonHeight follow size_16, size_8 and size_32. For example, Dimensions(size_16 = 20.dp)
 * also gives controlsPadding 20.dp unless it is passed too, while iconSize and the other literal
 * defaults stay fixed.
 */
public class Dimensions(
    public val size_0: Dp = 0.dp,
    public val size_1: Dp = 1.dp,
    public val size_2: Dp = 2.dp,
    public val size_3: Dp = 3.dp,
    public val size_4: Dp = 4.dp,
    public val size_5: Dp = 5.dp,
    public val size_6: Dp = 6.dp,
    public val size_7: Dp = 7.dp,
    public val size_8: Dp = 8.dp,
    public val size_10: Dp = 10.dp,
    public val size_12: Dp = 12.dp,
    public val size_16: Dp = 16.dp,
    public val size_18: Dp = 18.dp,
    public val size_20: Dp = 20.dp,
    public val size_24: Dp = 24.dp,
    public val size_28: Dp = 28.dp,
    public val size_32: Dp = 32.dp,
    public val size_40: Dp = 40.dp,
    public val size_48: Dp = 48.dp,
    public val size_65: Dp = 65.dp,
    public val size_70: Dp = 70.dp,
    public val size_50: Dp = 50.dp,
    public val size_100: Dp = 100.dp,
    public val size_150: Dp = 150.dp,
    public val controlsPadding: Dp = size_16,
    public val topControlsPadding: Dp = size_8,
    public val iconSize: Dp = 24.dp,
    public val defaultButtonHeight: Dp = size_32,
    public val defaultButtonWidth: Dp = 179.dp,
    public val fullscreenButtonSizePortrait: Dp = 27.dp,
    public val muteButtonSizePortrait: Dp = 27.dp,
    public val muteButtonSizeFullscreen: Dp = 33.dp,
    public val fullscreenButtonHeightFullscreen: Dp = 32.dp,
    public val fullscreenButtonWidthFullscreen: Dp = 36.dp,
    public val bottomControlIconSize: Dp = 32.dp,
    public val brightnessBarInternalSpace: Dp = 4.dp,
    public val brightnessBarIconSize: Dp = 26.dp,
    public val tooltipWidth: Dp = 222.dp
)
