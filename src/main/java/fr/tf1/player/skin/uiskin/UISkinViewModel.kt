/*
 * Turns player callbacks and view flags into a skin model and pushes it to the skin's parts. Most
 * display-related callbacks end in update(). It rebuilds the model from the player's content plus
 * the flags held here, then hands this object itself to each part, so parts can read any field,
 * not just the model. Progress ticks recompute the skip-button and coming-next states and call
 * update only on a change or while the card counts down. The auto-hide timer runs on a main-looper
 * handler. The constructor registers with the player and builds the first model; reset removes
 * that registration and cancels the timer.
 */
package fr.tf1.player.skin.uiskin

import android.os.Handler
import android.os.Looper
import fr.tf1.player.api.PlayerListener
import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.cast.ChromecastManager
import fr.tf1.player.api.environment.ApiEnvironment
import fr.tf1.player.api.markers.Marker
import fr.tf1.player.api.markers.MarkerType
import fr.tf1.player.api.markers.UISkinSkipButtonState
import fr.tf1.player.api.model.ConnectionState
import fr.tf1.player.api.model.ItemChangedReason
import fr.tf1.player.api.model.PlayerContent
import fr.tf1.player.api.model.PlayerItem
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.model.PreviewSeekInfo
import fr.tf1.player.api.model.TracksInfo
import fr.tf1.player.api.playbackspeed.PlaybackSpeed
import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.api.util.ActivityLifecycleListener
import fr.tf1.player.skin.model.UISkinComingNextState
import fr.tf1.player.api.zapping.ZappingItem
import fr.tf1.player.api.zapping.models.RequestState
import fr.tf1.player.skin.model.UISkinContentState
import fr.tf1.player.skin.model.UISkinLabelState
import fr.tf1.player.skin.model.UISkinModel
import fr.tf1.player.skin.model.UISkinModelAdvert
import fr.tf1.player.skin.model.UISkinModelEmpty
import fr.tf1.player.skin.model.UISkinModelError
import fr.tf1.player.skin.model.UISkinModelLive
import fr.tf1.player.skin.model.UISkinModelVOD
import fr.tf1.player.skin.model.UISkinPreviousNextButtonState
import fr.tf1.player.skin.model.isStartOverAvailable
import fr.tf1.player.visible.Player
import fr.tf1.player.visible.PlayerInitializer
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The skin's state for one player: it listens to the player, works out the [skinModel] and hands
 * it, with the player's events, to the parts of the skin ([UISkinViewModelListener]s). It also
 * keeps the view's own state: controls shown or hidden (hidden again after a while of playback),
 * locked, seeking, landscape. From the content's progress it works out the skip button (inside a
 * digital marker's window) and the coming-next card (the last [COMING_NEXT_CARD_DURATION_S] s of
 * a VOD that has a coming next); a lost network shows the weak-connection indicator.
 */
class UISkinViewModel(val player: Player) : PlayerListener {

    /**
     * The hide delay restarts in full at every scheduling. The card duration serves both as the
     * window before the end and as the total passed to the card for its countdown.
     */
    companion object {
        const val CONTROLS_HIDE_DELAY_MS = 4000L
        const val COMING_NEXT_CARD_DURATION_S = 10
    }

    /**
     * A copy-on-write set: each forEach walks a snapshot, so a part may add or remove itself while
     * being notified. Adding the same part twice keeps one entry.
     */
    private val listeners = CopyOnWriteArraySet<UISkinViewModelListener>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * One shared Runnable instance, so removeCallbacks in cancelTimerForControls can find and drop
     * the pending hide.
     */
    private val hideControls = Runnable { toggleControls(false) }
    /**
     * Computed once per view model: production hides the tag, and any other environment shows its
     * name. computeSkinModel copies it onto each non-empty model.
     */
    private val envTag = PlayerInitializer.environment.apiEnvironment.let {
        if (it == ApiEnvironment.PROD) UISkinLabelState.GONE else UISkinLabelState.VISIBLE(it.name)
    }

    var skinModel: UISkinModel = UISkinModelEmpty()
        private set
    var isControlsHidden: Boolean = false
        private set
    var isControlsLocked: Boolean = false
        private set
    var isSeeking: Boolean = false
        private set
    var isSeekingBrightness: Boolean = false
    var isLandscapeMode: Boolean = false
        private set
    var isStartOverButtonDisabled: Boolean = false
    var shouldDisplayWeakConnectionIndicator: Boolean = false
        private set
    var skipButtonState: UISkinSkipButtonState = UISkinSkipButtonState.GONE
        private set
    /**
     * True as soon as any stored marker is IN_AD; the markers are cleared when new content starts
     * loading.
     */
    val shouldDisplaySkipAdButton: Boolean
        get() = markers.any { it is MarkerType.IN_AD }
    val shouldDisplaySkipAdButtonDuringAdvert: Boolean
        get() = shouldDisplaySkipAdButton && player.content.isAd
    var comingNextState: UISkinComingNextState = UISkinComingNextState.GONE
        private set
    /**
     * Stays true until the next content starts loading, so a card dismissed in the last seconds
     * does not come back on the following progress ticks.
     */
    private var isComingNextDismissed = false
    /**
     * A flat list read in pairs by skipButtonStateAt, so its order matters: each opening marker
     * must be followed by its closing one.
     */
    private var markers: List<MarkerType> = emptyList()
    /**
     * Only read while the content state is CASTING, where it replaces player.isPlaying for the
     * play/pause state.
     */
    private var isCastPlaying = false
    val isTimeShifted: Boolean
        get() = player.content.isTimeShifted
    /**
     * Passed to the coming-next card; a speed that matches no enum value leaves it unchanged.
     */
    var playbackSpeed: PlaybackSpeed = PlaybackSpeed.SPEED_NORMAL
        private set

    /**
     * The settings offer the rendition when there is more than one, the speed on on-demand
     * content.
     */
    val isRenditionChoiceAvailable: Boolean
        get() = (player.content.tracksInfo.videoRenditions?.size ?: 0) > 1
    val isPlaybackSpeedChoiceAvailable: Boolean
        get() = !player.content.isLiveOrStream()

    /**
     * The first model is built here, so skinModel already matches the player's content before any
     * part is added.
     */
    init {
        player.addListener(this)
        skinModel = computeSkinModel()
    }

    /**
     * The new part gets the current state at once instead of waiting for the next change.
     */
    fun addListener(listener: UISkinViewModelListener) {
        listeners.add(listener)
        listener.updateUiSkinModel(this)
    }

    fun removeListener(listener: UISkinViewModelListener) {
        listeners.remove(listener)
    }

    /**
     * Shows or hides the controls. Shown controls hide again after [CONTROLS_HIDE_DELAY_MS] while
     * the content plays.
     */
    fun toggleControls(show: Boolean) {
        // Hiding cancels any pending hide. Showing asks for a new countdown, which
        // scheduleTimerForControls may decline to start.
        isControlsHidden = !show
        if (show) scheduleTimerForControls() else cancelTimerForControls()
        update()
    }

    /**
     * Cancels first, so at most one hide is pending. Controls only auto-hide when they are
     * visible, the content is playing and no seek is under way; paused controls stay until
     * toggled.
     */
    fun scheduleTimerForControls() {
        cancelTimerForControls()
        if (!isControlsHidden && player.isPlaying && !isSeeking) {
            handler.postDelayed(hideControls, CONTROLS_HIDE_DELAY_MS)
        }
    }

    fun cancelTimerForControls() {
        handler.removeCallbacks(hideControls)
    }

    /**
     * While seeking the timer is off, so the controls cannot vanish mid-drag. Ending the seek
     * reschedules it under the usual conditions.
     */
    fun setSeeking(seeking: Boolean) {
        isSeeking = seeking
        if (seeking) cancelTimerForControls() else scheduleTimerForControls()
        update()
    }

    /**
     * Locking clears areControlsShown and hides every part gated on it. lockScreenButton and
     * bottomControls do not read the lock, so in landscape they stay.
     */
    fun setControlsLocked(locked: Boolean) {
        isControlsLocked = locked
        update()
    }

    /**
     * Updates only on a real change, so repeated orientation reports do not push the same model
     * again.
     */
    fun setLandscapeMode(isLandscape: Boolean) {
        if (isLandscapeMode != isLandscape) {
            isLandscapeMode = isLandscape
            update()
        }
    }

    fun setWeakConnection(isWeak: Boolean) {
        shouldDisplayWeakConnectionIndicator = isWeak
        update()
    }

    /**
     * The card's hide button: the card goes for this content, and its hide callback runs.
     */
    fun hideComingNext() {
        // A no-op unless the card is shown. The state is captured before dismissing, since
        // dismissComingNext sets it to GONE. The callback runs after the parts have received the
        // updated model.
        val state = comingNextState as? UISkinComingNextState.VISIBLE ?: return
        dismissComingNext()
        state.hideCallback()
    }

    /**
     * The card's next-video button: the card goes, and its next callback runs.
     */
    fun onComingNextClicked() {
        val state = comingNextState as? UISkinComingNextState.VISIBLE ?: return
        dismissComingNext()
        state.nextCallback()
    }

    /**
     * Both fields change before update, so the pushed state already has the card gone and
     * comingNextStateAt keeps returning GONE.
     */
    private fun dismissComingNext() {
        isComingNextDismissed = true
        comingNextState = UISkinComingNextState.GONE
        update()
    }

    /**
     * The skip button of the marker window (IN to its OUT) that holds [positionMs], if any.
     */
    private fun skipButtonStateAt(positionMs: Long): UISkinSkipButtonState {
        // Markers pair as [0,1], [2,3] and so on, and a trailing unpaired marker is ignored. With
        // IN at 10000, OUT at 40000 and another IN at 100000, position 25000 falls in the first
        // window. Position 40000 does not, as the end is exclusive, and 120000 gives GONE.
        val window = markers.chunked(2).firstOrNull { it.size == 2 && positionMs >= it[0].position && positionMs < it[1].position }
            ?: return UISkinSkipButtonState.GONE
        // The button gets the opening marker and the closing marker's position, converted to Int.
        return UISkinSkipButtonState.VISIBLE(window[0], window[1].position.toInt())
    }

    /**
     * The coming-next card shows over a VOD's last seconds, with the seconds gone by since it
     * appeared, until its buttons dismiss it.
     */
    private fun comingNextStateAt(item: PlayerItem, positionMs: Long): UISkinComingNextState {
        val comingNext = player.content.comingNext
        val durationMs = item.durationMs
        // The card needs a coming next, a VOD item not yet dismissed and a known duration; if any
        // is missing it is GONE.
        if (comingNext == null || isComingNextDismissed || item !is PlayerItem.VOD || durationMs == null) {
            return UISkinComingNextState.GONE
        }
        val remainingMs = durationMs - positionMs
        // With a 600000 ms duration at position 592500, remaining is 7500, at most 10000, so
        // elapsedS is 10 - 7 = 3. At 589000 remaining is 11000 and the card stays GONE.
        if (remainingMs > COMING_NEXT_CARD_DURATION_S * 1000L) return UISkinComingNextState.GONE
        val elapsedS = COMING_NEXT_CARD_DURATION_S - (remainingMs / 1000).toInt()
        return UISkinComingNextState.VISIBLE(comingNext, elapsedS, COMING_NEXT_CARD_DURATION_S, playbackSpeed.speed)
    }

    /**
     * The host's activity comes back (start) or goes to the background (stop): the player and the
     * parts hear it.
     */
    fun onActivityStart() {
        (player as? ActivityLifecycleListener)?.onActivityStart()
        // The player hears the lifecycle change before the parts do.
        listeners.forEach { it.onActivityStart() }
    }

    fun onActivityStop() {
        (player as? ActivityLifecycleListener)?.onActivityStop()
        listeners.forEach { it.onActivityStop() }
    }

    /**
     * Stops listening to the player; the parts are told, and keep their listener until removed.
     */
    fun reset() {
        // The timer is cancelled first, so a pending hide cannot call update and push a model
        // after the reset.
        cancelTimerForControls()
        player.removeListener(this)
        listeners.forEach { it.onUiSkinViewModelReset() }
    }

    /**
     * Parts receive this object, not the model, so they can also read the view flags and derived
     * states held here.
     */
    private fun update() {
        skinModel = computeSkinModel()
        listeners.forEach { it.updateUiSkinModel(this) }
    }

    /**
     * Cases are checked in order: an error wins over an advert, an advert over an empty source,
     * then live or stream over VOD. Fullscreen counts as enabled when the player has no fullscreen
     * feature config. Every model except the empty one gets the environment tag.
     */
    private fun computeSkinModel(): UISkinModel {
        val content = player.content
        val state = content.state
        val fullscreenEnabled = player.feature?.fullscreenFeature?.fullScreenEnable ?: true
        return when {
            state is PlayerState.ERROR -> UISkinModelError(state.error.errorMessage, fullscreenEnabled)
            content.isAd -> UISkinModelAdvert(player.isMuted())
            content.source is PlayerSource.EMPTY -> UISkinModelEmpty()
            content.isLiveOrStream() -> UISkinModelLive(contentState(content, fullscreenEnabled))
            else -> UISkinModelVOD(contentState(content, fullscreenEnabled))
        }.also { if (it !is UISkinModelEmpty) it.envTag = envTag }
    }

    private fun contentState(content: PlayerContent, fullscreenEnabled: Boolean): UISkinContentState {
        val state = content.state
        val isLiveOrStream = content.isLiveOrStream()
        // Start over is only considered for live or stream content, so isSeekable is true for all
        // other content and for live with start over.
        val startOver = isLiveOrStream && isStartOverAvailable(player)
        // isLoading holds for any BUFFERING state and for IDLE and READYTOPLAY. Settings need the
        // settings feature plus a rendition or speed choice. Track selection needs several audio
        // tracks or any subtitle with a language.
        return UISkinContentState(
            areControlsHidden = isControlsHidden,
            areControlsLocked = isControlsLocked,
            isLandscape = isLandscapeMode,
            isFullscreenEnabled = fullscreenEnabled,
            isMuted = player.isMuted(),
            isLiveOrStream = isLiveOrStream,
            isSeekable = !isLiveOrStream || startOver,
            isPreviewSeekEnabled = player.feature?.uiControls?.previewSeek ?: false,
            isPlaying = if (state == PlayerState.CASTING) isCastPlaying else player.isPlaying,
            isLoading = state is PlayerState.BUFFERING || state == PlayerState.IDLE || state == PlayerState.READYTOPLAY,
            isEnded = state == PlayerState.ENDED,
            isStartOverAvailable = startOver,
            isHdCtaAvailable = player.remoteConf.cta.hd.message != null,
            isCastCtaAvailable = player.remoteConf.cta.chromecast.message != null && ChromecastManager.isCastDeviceAvailable(),
            isSettingsAvailable = player.feature?.uiControls?.settings == true &&
                (isRenditionChoiceAvailable || isPlaybackSpeedChoiceAvailable),
            isTrackSelectionAvailable = content.tracksInfo.audioTracks.orEmpty().size > 1 ||
                content.tracksInfo.subtitleTracks.orEmpty().any { it.language != null },
            previousButton = playlistButtonState(content, -1),
            nextButton = playlistButtonState(content, 1),
        )
    }

    /**
     * A playlist's previous (-1) or next (1) button: disabled at the list's end.
     */
    private fun playlistButtonState(content: PlayerContent, step: Int): UISkinPreviousNextButtonState {
        // With three videos at index 0, previous targets -1, outside 0..2, so it is DISABLED; next
        // targets 1, so it is VISIBLE. A null index counts as 0, and content that is not a
        // playlist hides both buttons.
        if (!content.isPlaylist()) return UISkinPreviousNextButtonState.GONE
        val target = (content.currentVideoIndex ?: 0) + step
        return if (target in content.videos.indices) {
            UISkinPreviousNextButtonState.VISIBLE
        } else {
            UISkinPreviousNextButtonState.DISABLED
        }
    }

    /**
     * Rescheduling after the update means pausing drops the pending hide and resuming starts a
     * fresh one.
     */
    override fun onPlayerStateChanged(content: PlayerContent) {
        update()
        scheduleTimerForControls()
    }

    /**
     * Per-content state is cleared before the parts are told and before the update, so both see no
     * skip button, no card and no markers.
     */
    override fun onPlayerNewContentStartLoading(content: PlayerContent) {
        skipButtonState = UISkinSkipButtonState.GONE
        comingNextState = UISkinComingNextState.GONE
        isComingNextDismissed = false
        markers = emptyList()
        listeners.forEach { it.onPlayerNewContentStartLoading(this) }
        update()
    }

    override fun onPlayerMediaInfoChanged(content: PlayerContent) = update()

    override fun onPlayerMuteChanged(isMuted: Boolean) = update()

    override fun onPlayerTrackInfoChanged(tracksInfo: TracksInfo) = update()

    /**
     * No update here: the new speed reaches the card at the next progress tick.
     */
    override fun onPlaybackSpeedChanged(speed: Float) {
        playbackSpeed = PlaybackSpeed.values().firstOrNull { it.speed == speed } ?: playbackSpeed
    }

    override fun onPlayerItemChanged(item: PlayerItem, reason: ItemChangedReason) {
        listeners.forEach { it.onPlayerItemChanged(item, reason) }
        update()
    }

    /**
     * Parts get the raw progress first, before the skip and card states are recomputed.
     */
    override fun onPlayerItemProgress(item: PlayerItem, progressInMs: Long) {
        listeners.forEach { it.onPlayerItemProgress(item, progressInMs) }
        val skipState = skipButtonStateAt(progressInMs)
        val cardState = comingNextStateAt(item, progressInMs)
        // A shown card takes each progress (its countdown); the rest only their changes.
        if (skipState != skipButtonState || cardState != comingNextState || cardState is UISkinComingNextState.VISIBLE) {
            skipButtonState = skipState
            comingNextState = cardState
            update()
        }
    }

    /**
     * Only stored: the skip button reflects the new markers at the next progress tick, and the
     * skip-ad flags at their next read.
     */
    override fun onDigitalMarkersChanged(markerList: List<Marker>) {
        markers = markerList.map { it.type }
    }

    override fun onStartLoadVideo(mediaSource: MediaSource) =
        listeners.forEach { it.onStartLoadVideo(mediaSource) }

    override fun onTimeShiftChanged(timeShifted: Boolean) {
        listeners.forEach { it.onTimeShiftChanged(timeShifted) }
        update()
    }

    override fun onPlayerPreviewSeekInfoChanged(previewSeekInfo: PreviewSeekInfo) =
        listeners.forEach { it.onPreviewSeekInfoChanged(previewSeekInfo) }

    override fun onCastVolumeChanged(volume: Double, muted: Boolean) =
        listeners.forEach { it.onCastVolumeChanged(volume, muted) }

    /**
     * While casting, the remote's position is the item's progress, and its state the play/pause button's.
     */
    override fun onCastProgress(progress: Long) =
        listeners.forEach { it.onPlayerItemProgress(player.content.currentItem, progress) }

    /**
     * Any cast state other than PLAYING counts as paused.
     */
    override fun onCastPlaybackStateChanged(playbackState: PlayerState) {
        isCastPlaying = playbackState is PlayerState.PLAYING
        update()
    }

    /**
     * Only DISCONNECTED shows the indicator, and any other state clears it. The model is updated
     * before the parts get the raw state.
     */
    override fun onPlayerConnectionStateChanged(connectionState: ConnectionState) {
        setWeakConnection(connectionState == ConnectionState.DISCONNECTED)
        listeners.forEach { it.onPlayerConnectionStateChanged(connectionState) }
    }

    override fun onZappingRequestState(state: RequestState?) = listeners.forEach { it.onZappingRequestState(state) }

    override fun onZappingPlaybackUnauthorized(selectedItem: ZappingItem) =
        listeners.forEach { it.onZappingPlaybackUnauthorized(selectedItem) }
}
