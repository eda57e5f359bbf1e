/*
 * Sends player events to registered PlayerListener callbacks. Callers add or remove listeners, and
 * the player code calls one notify method per event. Each notify method loops over the current
 * listener set and calls the matching callback with the same arguments, unchanged. The listener
 * set is the only state, and every notify method shares it. Dispatch runs on the calling thread,
 * so listeners run in registration order before the notify call returns.
 */
package fr.tf1.player.managers

import fr.tf1.player.api.PlayerListener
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
import java.util.concurrent.CopyOnWriteArraySet

class PlayerListenersManager() {

    /**
     * Copy-on-write set. Adding an equal listener twice keeps only one entry. Every notify call
     * loops over a snapshot, so a callback that adds or removes listeners raises no
     * ConcurrentModificationException. A listener removed during dispatch still receives the event
     * in progress, and a listener added during dispatch first receives the next event.
     */
    private val listeners = CopyOnWriteArraySet<PlayerListener>()

    /**
     * Gives no sign of whether the listener was new. A second add of an equal listener is ignored,
     * so that listener is still called once per event.
     */
    fun addListener(listener: PlayerListener) {
        listeners.add(listener)
    }

    /**
     * Removing a listener that was never added, or was already removed, does nothing. Removal
     * takes effect from the next notify call, not one that is already looping.
     */
    fun removeListener(listener: PlayerListener) {
        listeners.remove(listener)
    }

    /**
     * With no listeners registered, this notify method and all the others do nothing. A listener
     * that throws stops the loop: the exception leaves the notify call, and listeners later in
     * registration order do not get that event.
     */
    fun notifyNewContentStartLoading(content: PlayerContent) {
        listeners.forEach { it.onPlayerNewContentStartLoading(content) }
    }

    fun notifyPausedByUser(content: PlayerContent) {
        listeners.forEach { it.onPlayerPausedByUser(content) }
    }

    fun notifyPlayerStateChanged(content: PlayerContent) {
        listeners.forEach { it.onPlayerStateChanged(content) }
    }

    fun notifyCastStateChanged() {
        listeners.forEach { it.onCastStateChanged() }
    }

    fun notifyCompanionEnded() {
        listeners.forEach { it.onCompanionEnded() }
    }

    fun notifyFirstFrameRendered() {
        listeners.forEach { it.onFirstFrameRendered() }
    }

    fun notifyJwtTokenExpired() {
        listeners.forEach { it.onJwtTokenExpired() }
    }

    fun notifyPlayerAdClicked() {
        listeners.forEach { it.onPlayerAdClicked() }
    }

    fun notifyPlayerCastDialogClosed() {
        listeners.forEach { it.onPlayerCastDialogClosed() }
    }

    fun notifyPlayerCastEnded() {
        listeners.forEach { it.onPlayerCastEnded() }
    }

    fun notifyPlayerStop() {
        listeners.forEach { it.onPlayerStop() }
    }

    fun notifySessionExpired() {
        listeners.forEach { it.onSessionExpired() }
    }

    fun notifyStartOverBackToLive() {
        listeners.forEach { it.onStartOverBackToLive() }
    }

    fun notifyWindowReady() {
        listeners.forEach { it.onWindowReady() }
    }

    fun notifyZappingErrorScreenDiscoverMaxClicked() {
        listeners.forEach { it.onZappingErrorScreenDiscoverMaxClicked() }
    }

    fun notifyZappingErrorScreenDismiss() {
        listeners.forEach { it.onZappingErrorScreenDismiss() }
    }

    fun notifyJwtTokenChanged() {
        listeners.forEach { it.onJwtTokenChanged() }
    }

    fun notifyPlayerCastStarting() {
        listeners.forEach { it.onPlayerCastStarting() }
    }

    fun notifyAdResumed() {
        listeners.forEach { it.onAdResumed() }
    }

    fun notifyError(errorMessage: String) {
        listeners.forEach { it.onError(errorMessage) }
    }

    fun notifyAdPaused() {
        listeners.forEach { it.onAdPaused() }
    }

    /**
     * The item and progress value pass through as given, and no unit conversion or range check
     * happens here.
     */
    fun notifyPlayerItemProgressReset(currentItem: PlayerItem, progress: Long) {
        listeners.forEach { it.onPlayerItemProgressReset(currentItem, progress) }
    }

    fun notifyStartedOver(startDate: Date) {
        listeners.forEach { it.onStartedOver(startDate) }
    }

    fun notifyZappingItemSelected(streamId: String) {
        listeners.forEach { it.onZappingItemSelected(streamId) }
    }

    fun notifyTimeShiftChanged(timeShifted: Boolean) {
        listeners.forEach { it.onTimeShiftChanged(timeShifted) }
    }

    fun notifyPlayerMediaInfoChanged(content: PlayerContent) {
        listeners.forEach { it.onPlayerMediaInfoChanged(content) }
    }

    fun notifyPlayerPreviewSeekInfoChanged(previewSeekInfo: PreviewSeekInfo) {
        listeners.forEach { it.onPlayerPreviewSeekInfoChanged(previewSeekInfo) }
    }

    /**
     * Every listener receives the same list reference, and no copy is made here.
     */
    fun notifyPlayerThresholdReached(thresholds: List<Float>) {
        listeners.forEach { it.onPlayerThresholdReached(thresholds) }
    }

    fun notifyVideoAspectRatioChanged(aspectRatio: Float) {
        listeners.forEach { it.onVideoAspectRatioChanged(aspectRatio) }
    }

    fun notifyPlayerTrackInfoChanged(tracksInfo: TracksInfo) {
        listeners.forEach { it.onPlayerTrackInfoChanged(tracksInfo) }
    }

    fun notifyAdPauseClicked() {
        listeners.forEach { it.onAdPauseClicked() }
    }

    fun notifyPlayerMuteChanged(muted: Boolean) {
        listeners.forEach { it.onPlayerMuteChanged(muted) }
    }

    fun notifyVideoRenditionChanged(videoRendition: VideoRendition) {
        listeners.forEach { it.onVideoRenditionChanged(videoRendition) }
    }

    /**
     * The url is nullable and null is passed on unchanged, so implementations of
     * onAdUnitClickUrlAvailable get the missing value as is.
     */
    fun notifyAdUnitClickUrlAvailable(url: String?) {
        listeners.forEach { it.onAdUnitClickUrlAvailable(url) }
    }

    fun notifyPlayerSplicesReceived(spliceEventList: List<SpliceEvent>) {
        listeners.forEach { it.onPlayerSplicesReceived(spliceEventList) }
    }

    fun notifyDigitalMarkerReached(markerType: MarkerType) {
        listeners.forEach { it.onDigitalMarkerReached(markerType) }
    }

    fun notifyPlayerItemChanged(item: PlayerItem, reason: ItemChangedReason) {
        listeners.forEach { it.onPlayerItemChanged(item, reason) }
    }

    fun notifyPlayerAdError(advertError: AdvertError) {
        listeners.forEach { it.onPlayerAdError(advertError) }
    }

    fun notifyStartLoadVideo(mediaSource: MediaSource) {
        listeners.forEach { it.onStartLoadVideo(mediaSource) }
    }

    /**
     * This method and notifyZappingRequestState both accept null and send it to every listener
     * instead of filtering it out.
     */
    fun notifyZappingDataFetched(data: ZappingData?) {
        listeners.forEach { it.onZappingDataFetched(data) }
    }

    fun notifyZappingRequestState(state: RequestState?) {
        listeners.forEach { it.onZappingRequestState(state) }
    }
    fun notifyAdSwitchingUrlReceived(url: String) {
        listeners.forEach { it.onAdSwitchingUrlReceived(url) }
    }

    fun notifyPlayerAdvertInfoChanged(content: PlayerContent) {
        listeners.forEach { it.onPlayerAdvertInfoChanged(content) }
    }

    fun notifyDigitalMarkersChanged(markerList: List<Marker>) {
        listeners.forEach { it.onDigitalMarkersChanged(markerList)}
    }

    fun notifyCastPlaybackStateChanged(playbackState: PlayerState) {
        listeners.forEach { it.onCastPlaybackStateChanged(playbackState) }
    }

    fun notifyCastVolumeChanged(volume: Double, muted: Boolean) {
        listeners.forEach { it.onCastVolumeChanged(volume, muted) }
    }

    fun notifyCastProgress(progress: Long) {
        listeners.forEach { it.onCastProgress(progress) }
    }

    fun notifyPlayerItemProgress(currentItem: PlayerItem, progress: Long) {
        listeners.forEach { it.onPlayerItemProgress(currentItem, progress) }
    }

    /**
     * The start and end values are forwarded as given, with no check here that end comes after
     * start.
     */
    fun notifyPlayerSeek(start: Long, end: Long) {
        listeners.forEach { it.onPlayerSeek(start, end) }
    }

    fun notifyPlayerConnectionStateChanged(connectionState: ConnectionState) {
        listeners.forEach { it.onPlayerConnectionStateChanged(connectionState) }
    }

    fun notifyPlaybackSpeedChanged(speed: Float) {
        listeners.forEach { it.onPlaybackSpeedChanged(speed) }
    }

    fun notifyPlayerItemEnded(playerItem: PlayerItem) {
        listeners.forEach { it.onPlayerItemEnded(playerItem) }
    }

    fun notifyCompanionStarted(adView: AdvertisingView) {
        listeners.forEach { it.onCompanionStarted(adView) }
    }

    fun notifyZappingPlaybackUnauthorized(selectedItem: ZappingItem) {
        listeners.forEach { it.onZappingPlaybackUnauthorized(selectedItem) }
    }

    fun notifyCastWithWebReceiver(webReceiver: Boolean) {
        listeners.forEach { it.onCastWithWebReceiver(webReceiver) }
    }
}
