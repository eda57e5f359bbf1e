package fr.tf1.player.api.skin

import android.view.SurfaceView
import android.view.ViewGroup

/**
 * The view a player renders into: the video goes to [videoView], which sits in [adView], the
 * container ads render into too. It reports the skin's actions to its [UiEventListener]s.
 */
interface PlayerSkinView {
    val videoView: SurfaceView
    val adView: ViewGroup

    fun addUiEventListener(uiEventListener: UiEventListener)

    fun removeUiEventListener(listener: UiEventListener)

    fun fireUiEvent(playerAction: PlayerAction)
}
