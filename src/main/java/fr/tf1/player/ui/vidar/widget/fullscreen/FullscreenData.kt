/*
 * Resource ids for fullscreen, where the timeline is always inside the player. The four
 * timeline-dependent ids are copied from InsideTimeline. The pressed fullscreen icon, the
 * fullscreen button sizes and an empty bottom margin are fixed here.
 */
package fr.tf1.player.ui.vidar.widget.fullscreen

import fr.tf1.player.ui.vidar.R

internal object FullscreenData : OrientationData {
    override val timelinePosition: TimelinePosition = InsideTimeline
    override val playerMarginId: Int = timelinePosition.playerMarginId
    override val fullscreenButtonImageId: Int = R.drawable.tf1_player_ic_fullscreen_pressed
    override val guidelinePositionId: Int = timelinePosition.guidelinePositionId
    override val seekBarGuidelinePositionId: Int = timelinePosition.seekBarGuidelinePositionId
    override val paddingFullscreenId: Int = timelinePosition.paddingFullscreenId
    override val bottomMarginId: Int = R.dimen.tf1_player_no_value
    override val playPauseButtonSizeId: Int = R.dimen.tf1_player_center_playpause_button_size_fullscreen
    override val secondaryButtonSizeId: Int = R.dimen.tf1_player_center_secondary_button_size_fullscreen
}
