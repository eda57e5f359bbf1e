/*
 * Resource ids that change with where the timeline sits, implemented by InsideTimeline and
 * BottomTimeline.
 */
package fr.tf1.player.ui.vidar.widget.fullscreen

import androidx.annotation.DimenRes

internal interface TimelinePosition {
    @get:DimenRes
    val playerMarginId: Int

    @get:DimenRes
    val guidelinePositionId: Int

    @get:DimenRes
    val seekBarGuidelinePositionId: Int

    @get:DimenRes
    val paddingFullscreenId: Int
}
