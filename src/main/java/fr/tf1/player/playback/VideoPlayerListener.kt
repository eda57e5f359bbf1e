/*
 * Declares the callbacks through which playback reports stream loads, state and progress, seeks
 * and start-over, tracks and aspect ratio, markers, splices, ad slots and errors. None of them has
 * a default body, so every implementer must define all eighteen.
 */
package fr.tf1.player.playback

import android.net.Uri
import fr.tf1.player.api.PlayerError
import fr.tf1.player.api.ad.scte35.Scte35SlotItem
import fr.tf1.player.api.markers.MarkerType
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.model.SpliceEvent
import fr.tf1.player.api.model.TracksInfo
import fr.tf1.player.api.model.VideoRenderInfo
import java.util.Date

/**
 * What the playback engine reports to the controller that drives it.
 */
interface VideoPlayerListener {
    fun onLoadStream(uri: Uri)
    fun onStateChanged(state: PlayerState)
    fun onProgress(positionMs: Long, isNearDefault: Boolean)
    fun onWindowReady()
    fun onMidrollSpotReached()
    fun onId3TextInfo(text: String)
    fun onPlaybackSpeedChanged(speed: Float)
    fun onSeek(fromMs: Long, toMs: Long)
    fun onStartedOver(date: Date)
    fun onStartOverBackToLive()
    fun onFirstFrameRendered()
    fun onTracksLoaded(tracksInfo: TracksInfo)
    /**
     * videoRenderInfo may be null, so implementers must handle a ratio that comes with no render
     * info. hasChanged arrives with the ratio, so the receiver does not work it out itself.
     */
    fun onVideoAspectRatioChanged(ratio: Float, videoRenderInfo: VideoRenderInfo?, hasChanged: Boolean)
    fun onDigitalMarkerReached(markerType: MarkerType)
    fun onPlayerSplicesReceived(splices: List<SpliceEvent>)
    fun onAdSlotStarted(slot: Scte35SlotItem)
    fun onAdSlotEnded(slot: Scte35SlotItem)
    fun onPlaybackError(error: PlayerError)
}
