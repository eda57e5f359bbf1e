package fr.tf1.player.ui.loki.widget.comingnext

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes

/**
 * The coming-next card's sizes, in portrait or landscape (resource ids, text size in sp).
 */
internal interface ComingNextDimens {
    @get:DimenRes val comingNextHeight: Int
    @get:DimenRes val comingNextButtonHeight: Int
    @get:DimenRes val comingNextNextVideoButtonWidth: Int
    @get:DimenRes val comingNextHideButtonWidth: Int
    val comingNextButtonTextSize: Float
    @get:DimenRes val comingNextProgressBarPaddingHorizontal: Int
    @get:DimenRes val comingNextProgressBarPaddingVertical: Int
    @get:DrawableRes val comingNextProgressBarIcon: Int
}
