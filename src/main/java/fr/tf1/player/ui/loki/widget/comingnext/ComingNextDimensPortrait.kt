/*
 * Portrait counterpart of ComingNextDimensLand with the same members, each pointing at the
 * resources without the land infix. Either class can stand in for the other through
 * ComingNextDimens.
 */
package fr.tf1.player.ui.loki.widget.comingnext

import fr.tf1.player.ui.loki.R

internal class ComingNextDimensPortrait : ComingNextDimens {
    override val comingNextHeight: Int
        get() = R.dimen.tf1_player_loki_coming_next_height
    override val comingNextButtonHeight: Int
        get() = R.dimen.tf1_player_loki_coming_next_button_height
    override val comingNextNextVideoButtonWidth: Int
        get() = R.dimen.tf1_player_loki_coming_next_next_video_width
    override val comingNextHideButtonWidth: Int
        get() = R.dimen.tf1_player_loki_coming_next_hide_width
    /**
     * Fixed at 11f here versus 13f in landscape, and returned directly rather than looked up as a
     * resource.
     */
    override val comingNextButtonTextSize: Float
        get() = 11f
    override val comingNextProgressBarPaddingHorizontal: Int
        get() = R.dimen.tf1_player_loki_coming_next_progressbar_horizontal_padding
    override val comingNextProgressBarPaddingVertical: Int
        get() = R.dimen.tf1_player_loki_coming_next_progressbar_vertical_padding
    override val comingNextProgressBarIcon: Int
        get() = R.drawable.tf1_player_loki_ic_play_16
}
