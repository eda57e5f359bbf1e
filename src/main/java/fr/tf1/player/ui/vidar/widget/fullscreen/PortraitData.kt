/*
 * Resource ids for the non-fullscreen mode. Timeline placement comes from the feature setting,
 * while the icon, bottom margin and button sizes are fixed.
 */
package fr.tf1.player.ui.vidar.widget.fullscreen

import fr.tf1.player.api.feature.FeatureTimeline
import fr.tf1.player.ui.vidar.R

internal class PortraitData(featureTimeline: FeatureTimeline) : OrientationData {
    /**
     * Only FeatureTimeline.INSIDE selects InsideTimeline; any other value falls back to
     * BottomTimeline. The four ids below are copied from the chosen object once, at construction.
     */
    override val timelinePosition: TimelinePosition = when (featureTimeline) {
        is FeatureTimeline.INSIDE -> InsideTimeline
        else -> BottomTimeline
    }

    override val playerMarginId: Int = timelinePosition.playerMarginId
    override val fullscreenButtonImageId: Int = R.drawable.tf1_player_ic_fullscreen
    override val guidelinePositionId: Int = timelinePosition.guidelinePositionId
    override val seekBarGuidelinePositionId: Int = timelinePosition.seekBarGuidelinePositionId
    override val paddingFullscreenId: Int = timelinePosition.paddingFullscreenId

    override val bottomMarginId: Int = R.dimen.tf1_player_vidar_player_view_bottom_height

    override val playPauseButtonSizeId: Int = R.dimen.tf1_player_center_playpause_button_size
    override val secondaryButtonSizeId: Int = R.dimen.tf1_player_center_secondary_button_size
}
