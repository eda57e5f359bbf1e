package fr.tf1.player.skin.uiskin

import fr.tf1.player.api.PlayerListener
import fr.tf1.player.api.model.PreviewSeekInfo

/**
 * A part of the skin. It hears the player's events through the view model, and the view model's
 * own: every callback has an empty default, so a part overrides only what it needs.
 */
interface UISkinViewModelListener : PlayerListener {
    /**
     * The skin model changed; [model] holds the new one.
     */
    fun updateUiSkinModel(model: UISkinViewModel) {}

    fun onActivityStart() {}

    fun onActivityStop() {}

    fun onUiSkinViewModelReset() {}

    fun onPlayerNewContentStartLoading(model: UISkinViewModel) {}

    fun onPreviewSeekInfoChanged(previewSeekInfo: PreviewSeekInfo) {}

    fun seekInProgress() {}

    fun onAdvertCountdown(
        currentSpotNumber: Int,
        totalSpotNumber: Int,
        countdownInMinute: Int,
        countdownInSecond: Int
    ) {}
}
