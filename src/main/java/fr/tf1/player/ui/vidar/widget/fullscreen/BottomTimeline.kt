/*
 * Resource ids for a timeline drawn below the player: the portrait bar margin, bottom-timeline
 * guidelines and no fullscreen padding.
 */
package fr.tf1.player.ui.vidar.widget.fullscreen

import fr.tf1.player.ui.vidar.R

internal object BottomTimeline : TimelinePosition {
    override val playerMarginId: Int = R.dimen.tf1_player_vidar_bar_horizontal_margin_portrait
    override val guidelinePositionId: Int = R.dimen.tf1_player_vidar_bottom_controls_guideline_position_for_bottom_timeline
    override val seekBarGuidelinePositionId: Int = R.dimen.tf1_player_vidar_bottom_seebar_guideline_position
    /**
     * Uses the no-value dimension, where InsideTimeline uses the fullscreen margin.
     */
    override val paddingFullscreenId: Int = R.dimen.tf1_player_no_value
}
