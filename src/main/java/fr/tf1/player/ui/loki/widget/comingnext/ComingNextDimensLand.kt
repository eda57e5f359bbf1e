/*
 * Supplies the landscape sizes for the coming-next widget through ComingNextDimens. Every getter
 * returns a fixed value and the class holds no state. All values except the text size are Android
 * resource IDs, which callers must resolve before use.
 */
package fr.tf1.player.ui.loki.widget.comingnext

import fr.tf1.player.ui.loki.R

internal class ComingNextDimensLand : ComingNextDimens {
    override val comingNextHeight: Int
        get() = R.dimen.tf1_player_loki_coming_next_land_height
    override val comingNextButtonHeight: Int
        get() = R.dimen.tf1_player_loki_coming_next_land_button_height
    override val comingNextNextVideoButtonWidth: Int
        get() = R.dimen.tf1_player_loki_coming_next_land_next_video_width
    override val comingNextHideButtonWidth: Int
        get() = R.dimen.tf1_player_loki_coming_next_land_hide_width
    /**
     * A raw number, not a resource ID, unlike the other members.
     */
    override val comingNextButtonTextSize: Float
        get() = 13f
    override val comingNextProgressBarPaddingHorizontal: Int
        get() = R.dimen.tf1_player_loki_coming_next_land_progressbar_horizontal_padding
    override val comingNextProgressBarPaddingVertical: Int
        get() = R.dimen.tf1_player_loki_coming_next_land_progressbar_vertical_padding
    override val comingNextProgressBarIcon: Int
        get() = R.drawable.tf1_player_loki_ic_play_32
}
