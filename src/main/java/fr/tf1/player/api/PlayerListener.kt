/*
 * Callbacks through which the player tells its host about content loading and state, progress and
 * seeks, ads and companions, cast sessions, zapping, markers and tracks. Each is a default method,
 * so a host overrides only a subset, and a new callback leaves existing implementations compiling.
 */
package fr.tf1.player.api

import fr.tf1.player.api.ad.AdvertisingView
import fr.tf1.player.api.markers.Marker
import fr.tf1.player.api.markers.MarkerType
import fr.tf1.player.api.model.ConnectionState
import fr.tf1.player.api.model.ItemChangedReason
import fr.tf1.player.api.model.PlayerContent
import fr.tf1.player.api.model.PlayerItem
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.model.PreviewSeekInfo
import fr.tf1.player.api.model.SpliceEvent
import fr.tf1.player.api.model.TracksInfo
import fr.tf1.player.api.model.VideoRendition
import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.api.util.AdvertError
import fr.tf1.player.api.zapping.ZappingData
import fr.tf1.player.api.zapping.ZappingItem
import fr.tf1.player.api.zapping.models.RequestState
import java.util.Date

/**
 * Player events for the host. Every callback does nothing by default: override the ones you need.
 */
interface PlayerListener {
    fun onPlayerNewContentStartLoading(content: PlayerContent) {}
    fun onPlayerPausedByUser(content: PlayerContent) {}
    fun onPlayerStateChanged(content: PlayerContent) {}
    fun onCastStateChanged() {}
    fun onCompanionEnded() {}
    fun onFirstFrameRendered() {}
    fun onJwtTokenExpired() {}
    fun onPlayerAdClicked() {}
    fun onPlayerCastDialogClosed() {}
    fun onPlayerCastEnded() {}
    fun onPlayerStop() {}
    fun onSessionExpired() {}
    fun onStartOverBackToLive() {}
    fun onWindowReady() {}
    fun onZappingErrorScreenDiscoverMaxClicked() {}
    fun onZappingErrorScreenDismiss() {}
    fun onJwtTokenChanged() {}
    fun onPlayerCastStarting() {}
    fun onAdResumed() {}
    fun onError(errorMessage: String) {}
    fun onAdPaused() {}
    /**
     * Carries the item and its new progress value; onPlayerItemProgress is the one whose name
     * gives the unit as ms.
     */
    fun onPlayerItemProgressReset(item: PlayerItem, progress: Long) {}
    fun onStartedOver(startDate: Date) {}
    fun onZappingItemSelected(streamId: String) {}
    fun onTimeShiftChanged(timeShifted: Boolean) {}
    fun onPlayerMediaInfoChanged(content: PlayerContent) {}
    fun onPlayerPreviewSeekInfoChanged(previewSeekInfo: PreviewSeekInfo) {}

    /**
     * The fractions of the content duration (0.25 for a quarter...) that playback has just passed.
     */
    fun onPlayerThresholdReached(thresholds: List<Float>) {}
    fun onVideoAspectRatioChanged(aspectRatio: Float) {}
    fun onPlayerTrackInfoChanged(tracksInfo: TracksInfo) {}
    fun onAdPauseClicked() {}
    fun onPlayerMuteChanged(isMuted: Boolean) {}
    fun onVideoRenditionChanged(videoRendition: VideoRendition) {}
    /**
     * The URL is nullable, so a host must handle a missing click URL.
     */
    fun onAdUnitClickUrlAvailable(url: String?) {}
    /**
     * Each SpliceEvent holds a slot id, a start and a duration, as Scte35Splice.toSpliceEvent
     * builds it.
     */
    fun onPlayerSplicesReceived(spliceEventList: List<SpliceEvent>) {}
    /**
     * The MarkerType carries its own position in ms, so no separate position is passed.
     */
    fun onDigitalMarkerReached(markerType: MarkerType) {}
    fun onPlayerItemChanged(item: PlayerItem, reason: ItemChangedReason) {}
    fun onPlayerAdError(error: AdvertError) {}
    fun onStartLoadVideo(mediaSource: MediaSource) {}
    /**
     * The data may be null; onZappingRequestState reports the request's progress separately.
     */
    fun onZappingDataFetched(data: ZappingData?) {}

    /**
     * Where the zapping channel request stands: loading, its channels, or its error.
     */
    fun onZappingRequestState(state: RequestState?) {}
    fun onAdSwitchingUrlReceived(url: String) {}
    fun onPlayerAdvertInfoChanged(content: PlayerContent) {}
    /**
     * Each Marker wraps one MarkerType, so the list gives every marker's kind and position
     * together.
     */
    fun onDigitalMarkersChanged(markerList: List<Marker>) {}
    fun onCastPlaybackStateChanged(playbackState: PlayerState) {}
    /**
     * Mute is a flag separate from the volume, so a host has to check both.
     */
    fun onCastVolumeChanged(volume: Double, muted: Boolean) {}
    fun onCastProgress(progress: Long) {}
    fun onPlayerItemProgress(item: PlayerItem, progressInMs: Long) {}
    /**
     * Both ends of the seek are passed, so a host can tell the jump's direction and size.
     */
    fun onPlayerSeek(start: Long, end: Long) {}
    fun onPlayerConnectionStateChanged(connectionState: ConnectionState) {}
    fun onPlaybackSpeedChanged(speed: Float) {}
    fun onPlayerItemEnded(item: PlayerItem) {}
    /**
     * The view can be a CompanionAd wrapping a FreeWheel display slot; onCompanionEnded is its
     * counterpart.
     */
    fun onCompanionStarted(adView: AdvertisingView) {}
    fun onZappingPlaybackUnauthorized(selectedItem: ZappingItem) {}
    fun onCastWithWebReceiver(webReceiver: Boolean) {}
}
