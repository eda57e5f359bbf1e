/*
 * Resource ids a player layout needs for one display mode. In FullscreenData and PortraitData, the
 * timeline-dependent ids are copied from timelinePosition.
 */
package fr.tf1.player.ui.vidar.widget.fullscreen

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes

internal interface OrientationData {

    val timelinePosition: TimelinePosition

    @get:DimenRes
    val playerMarginId: Int

    @get:DrawableRes
    val fullscreenButtonImageId: Int

    @get:DimenRes
    val guidelinePositionId: Int

    @get:DimenRes
    val seekBarGuidelinePositionId: Int

    @get:DimenRes
    val paddingFullscreenId: Int

    @get:DimenRes
    val bottomMarginId: Int

    @get:DimenRes
    val playPauseButtonSizeId: Int

    @get:DimenRes
    val secondaryButtonSizeId: Int
}
