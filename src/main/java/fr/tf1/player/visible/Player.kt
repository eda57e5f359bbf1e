package fr.tf1.player.visible

import androidx.media3.ui.SubtitleView
import fr.tf1.player.api.PlayerListener
import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.feature.AdParam
import fr.tf1.player.api.feature.Feature
import fr.tf1.player.api.feature.Track
import fr.tf1.player.api.model.ComingNext
import fr.tf1.player.api.model.PlayPauseReason
import fr.tf1.player.api.model.PlayerContent
import fr.tf1.player.api.playbackspeed.PlaybackSpeed
import fr.tf1.player.api.remote_conf.RemoteConf
import fr.tf1.player.api.skin.PlayerSkinView

/**
 * A player, as the host drives it. Made by [PlayerFactory.create].
 */
interface Player {
    val content: PlayerContent
    val feature: Feature?
    val remoteConf: RemoteConf
    val isPlaying: Boolean

    /**
     * The live edge and the start of the live window, wall clock (ms); 0 for a VOD.
     */
    val edgeMs: Long
    val windowStartTimeMs: Long

    /**
     * The host activity reports picture-in-picture here.
     */
    val onPipUpdateEventListener: OnPipUpdateEventListener

    fun load(source: PlayerSource)
    fun release()
    fun addListener(listener: PlayerListener)
    fun removeListener(listener: PlayerListener)
    fun play()
    fun play(reason: PlayPauseReason)
    fun pause()
    fun pause(reason: PlayPauseReason)
    fun retry()
    fun seekTo(positionMs: Long)
    fun setPlaybackSpeed(playbackSpeed: PlaybackSpeed)
    fun toggleMute()
    fun isMuted(): Boolean
    fun changeAudioTrack(track: Track)
    fun changeSubtitleTrack(track: Track)
    fun isWindowReady(): Boolean
    fun onFocusChanged(hasFocus: Boolean)
    fun setSecurityToken(token: String?)
    fun setAdExtraParams(adExtraParams: List<AdParam>)
    fun setComingNext(comingNext: ComingNext)

    /**
     * The skin view the video renders into (its videoView), until [clearVideoView].
     */
    fun setRenderingViews(skinView: PlayerSkinView)
    fun clearVideoView(skinView: PlayerSkinView)
    fun setSubtitleView(subtitleView: SubtitleView?)
}
