/*
 * Contract with no behaviour of its own: whoever implements it receives each user action from the
 * player controls through these callbacks. Seek, short backward and short forward callbacks carry
 * a position in milliseconds, and gesture callbacks come in start and end or progress pairs.
 */
package fr.tf1.player.ui.vidar.widget

internal interface ControlActionListener {
    fun onToggleControlClicked()
    fun onSeekStart()
    fun onBrightnessChangeStart()
    fun onBrightnessChangeEnd()
    fun seekInProgress(seekPositionMs: Long)
    fun performSeek(positionInMs: Long)
    fun shortBackward(positionInMs: Long)
    fun shortForward(positionInMs: Long)
    fun performPlayPause()
    fun onMuteButtonClicked()
    fun onPlaylistButtonClicked()
    fun onPlaylistOpened()
    fun onPlaylistClosed()
    fun onCastButtonClicked()
    fun onPlaybackSpeedButtonClicked()
    fun onFullScreenButtonClicked()
    fun onMyTF1MaxButtonClicked()
    fun onHdButtonClicked()
    fun onTrackSelectionButtonClicked()
    fun backToLive()
    fun goBackward()
    fun goForward()
    fun retry()
    fun replay()
}
