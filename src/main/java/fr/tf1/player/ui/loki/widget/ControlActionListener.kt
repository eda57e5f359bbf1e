package fr.tf1.player.ui.loki.widget

import fr.tf1.player.api.markers.MarkerType
import fr.tf1.player.ui.loki.widget.cast.CastViewImpl
import fr.tf1.player.ui.loki.widget.tooltip.TooltipType

/**
 * What the controls ask of the player view: each tap or drag of a control lands here.
 */
interface ControlActionListener {
    fun onToggleControlClicked()
    fun onMuteButtonClicked()
    fun onFullScreenButtonClicked()
    fun onSeekStart()
    fun seekInProgress(seekPositionMs: Long)
    fun performSeek(positionInMs: Int)
    fun shortBackward(initPositionMs: Long, targetPositionMs: Long)
    fun shortForward(initPositionMs: Long, targetPositionMs: Long)
    fun performPlayPause()
    fun replay()
    fun onRetryButtonClicked()
    fun onStartOverButtonClicked()
    fun onStartOverBackToLiveButtonClicked()
    fun onTooltipButtonClicked(tooltipType: TooltipType)
    fun onWeakConnectionClicked(isVisible: Boolean)
    fun onDiscoverPassButtonClicked()
    fun onZappingButtonClicked()
    fun onGeoBlockButtonClicked()
    fun onTrackSelectionButtonClicked()
    fun onLockButtonClicked()
    fun onUnlockButtonClicked()
    fun onBrightnessChangeStart()
    fun onBrightnessChangeEnd()
    fun goBackward()
    fun goForward()
    fun onCastButtonClicked()
    fun onCastCtaClicked()
    fun onSettingsButtonClicked()
    fun onPlaylistButtonClicked()
    fun onSkipButtonClicked(markerType: MarkerType, skipEndInMs: Int)

    /**
     * The top bar hands over its cast button once, for the player view to join it to casting.
     */
    fun addCastButtonTo(castView: CastViewImpl)
}
