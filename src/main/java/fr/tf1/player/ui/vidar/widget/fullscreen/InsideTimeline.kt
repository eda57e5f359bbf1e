/*
 * Resource ids for a timeline drawn inside the player, used by FullscreenData and by PortraitData.
 * The fullscreen horizontal margin serves as both player margin and padding.
 */
package fr.tf1.player.ui.vidar.widget.fullscreen

import fr.tf1.player.ui.vidar.R

internal object InsideTimeline : TimelinePosition {
    override val playerMarginId: Int = R.dimen.tf1_player_vidar_bar_horizontal_margin_fullscreen
    override val guidelinePositionId: Int = R.dimen.tf1_player_vidar_bottom_controls_guideline_position_for_inside_timeline
    override val seekBarGuidelinePositionId: Int = R.dimen.tf1_player_vidar_inside_seebar_guideline_position
    override val paddingFullscreenId: Int = R.dimen.tf1_player_vidar_bar_horizontal_margin_fullscreen
}
