/*
 * Image button that mirrors the player's mute state. It takes its first icon from the player when
 * built, swaps the icon whenever a mute-change callback arrives, and asks the player to toggle
 * mute on click. UI skin updates remove it from the layout while controls are hidden.
 */
package com.brirodex

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import fr.tf1.player.api.PlayerListener
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.skin.uiskin.UISkinViewModelListener
import fr.tf1.player.visible.Player

class MuteButton(context: Context, player: Player) : AppCompatImageButton(context), PlayerListener, UISkinViewModelListener {
    init {
        setMuteIcon(player.isMuted())
        setBackgroundColor(Color.TRANSPARENT)
        // The click only asks the player to toggle. The icon changes later, when
        // onPlayerMuteChanged reports the new state.
        setOnClickListener { player.toggleMute() }
    }

    override fun onPlayerMuteChanged(isMuted: Boolean) {
        setMuteIcon(isMuted)
    }

    private fun setMuteIcon(isMuted: Boolean) {
        if (isMuted) {
            setImageResource(R.drawable.ic_vol_mute)
        } else {
            setImageResource(R.drawable.ic_vol_unmute)
        }
    }

    override fun updateUiSkinModel(model: UISkinViewModel) {
        super<UISkinViewModelListener>.updateUiSkinModel(model)
        visibility = if (model.isControlsHidden) View.GONE else View.VISIBLE
    }
}
