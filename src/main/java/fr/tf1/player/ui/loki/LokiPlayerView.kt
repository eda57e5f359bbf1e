/*
 * Binds one UISkinViewModel at a time to this FrameLayout. setUiSkinViewModel gives the model's
 * player the video surface and subtitle view and registers both this view and the controls as the
 * model's listeners; after that, each updateUiSkinModel call refreshes the advert buttons, the
 * cover and the coming-next card. The controls, ad pause view, coming-next card, zapping panel and
 * dialog pages all report back here. Each report becomes a player call, LokiPlayerViewListener
 * callbacks and a PlayerAction sent through fireUiEvent. The player is always read through the
 * current model, so player calls do nothing until a model is set, although events still fire.
 */
package fr.tf1.player.ui.loki

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.google.android.gms.cast.framework.CastButtonFactory
import fr.tf1.player.InternalPlayer
import fr.tf1.player.api.cast.ChromecastManager
import fr.tf1.player.chromecast.ui.controller.dialog.CustomMediaRouteDialogFactory
import fr.tf1.player.chromecast.ui.controller.expanded.ExpandedControlsActivity
import fr.tf1.player.api.markers.MarkerType
import fr.tf1.player.api.metrics.MetricsConstants
import fr.tf1.player.api.metrics.MetricsType
import fr.tf1.player.api.model.ItemChangedReason
import fr.tf1.player.api.model.PlayPauseReason
import fr.tf1.player.api.model.PlayerItem
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.model.VideoRendition
import fr.tf1.player.api.skin.PlayerAction
import fr.tf1.player.api.skin.PlayerActionFailed
import fr.tf1.player.api.skin.PlayerButton
import fr.tf1.player.api.skin.PlayerGesture
import fr.tf1.player.api.skin.PlayerOrientation
import fr.tf1.player.api.skin.PlayerRemote
import fr.tf1.player.api.skin.PlayerSkinView
import fr.tf1.player.api.skin.UiEventListener
import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.skin.model.UISkinComingNextState
import fr.tf1.player.api.zapping.ZappingItem
import fr.tf1.player.api.zapping.ZappingType
import fr.tf1.player.api.zapping.models.RequestState
import fr.tf1.player.skin.model.UISkinModelAdvert
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.skin.uiskin.UISkinViewModelListener
import fr.tf1.player.ui.loki.databinding.PlayerViewBinding
import fr.tf1.player.ui.loki.widget.ControlActionListener
import fr.tf1.player.ui.loki.widget.cast.CastViewImpl
import fr.tf1.player.ui.loki.widget.comingnext.ComingNextListener
import fr.tf1.player.ui.loki.widget.dialog.DialogContentType
import fr.tf1.player.ui.loki.widget.dialog.PlayerDialog
import fr.tf1.player.ui.loki.widget.playbackspeed.PlaybackSpeedViewImpl
import fr.tf1.player.ui.loki.widget.rendition.RenditionParamsListener
import fr.tf1.player.ui.loki.widget.rendition.RenditionParamsViewImpl
import fr.tf1.player.ui.loki.widget.settings.SettingsListener
import fr.tf1.player.ui.loki.widget.settings.SettingsType
import fr.tf1.player.ui.loki.widget.settings.SettingsViewImpl
import fr.tf1.player.ui.loki.widget.tooltip.TooltipType
import fr.tf1.player.ui.loki.widget.trackselection.TrackSelectionViewImpl
import fr.tf1.player.ui.loki.widget.zapping.ZappingListener
import fr.tf1.player.ui.loki.widget.zapping.ZappingViewImpl
import fr.tf1.player.visible.Player
import java.util.concurrent.CopyOnWriteArraySet
import fr.tf1.player.ui.common.R as CommonR

/**
 * The player's skin: the video surface (in the ad view), subtitles, cover, advert buttons,
 * coming-next card and the portrait/landscape controls. It renders the player of the
 * [UISkinViewModel] it is given, turns the controls' taps into player calls, and reports them to
 * its [LokiPlayerViewListener]s and [UiEventListener]s. Fullscreen is left to the fullscreen
 * handler when one is set, else to the activity's orientation.
 */
class LokiPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PlayerSkinView, UISkinViewModelListener, ControlActionListener,
    ComingNextListener {

    /**
     * Inflated with this view as parent, so the layout's views become children of this
     * FrameLayout.
     */
    private val binding = PlayerViewBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Created in code rather than in the layout. init places it at index 0 of adView.
     */
    override val videoView: SurfaceView = SurfaceView(context)
    override val adView: FrameLayout = binding.tf1PlayerLokiVideoFrame
    private val controls = binding.tf1PlayerLokiControlView
    private val comingNextView = binding.tf1PlayerLokiComingNextView
    /**
     * Copy-on-write sets, so a callback can add or remove a listener while a forEach is running,
     * and adding the same listener twice keeps a single entry.
     */
    private val listeners = CopyOnWriteArraySet<LokiPlayerViewListener>()
    private val uiEventListeners = CopyOnWriteArraySet<UiEventListener>()
    /**
     * When this is null, setFullscreen falls back to setting requestedOrientation on the context,
     * but only if that context is an Activity.
     */
    private var fullscreenHandler: ((isFullScreen: Boolean, orientation: Int) -> Unit)? = null
    private var uiSkinViewModel: UISkinViewModel? = null
    /**
     * The last card state seen by updateUiSkinModel. A non-visible state animates the card out
     * only when this was VISIBLE.
     */
    private var comingNextState: UISkinComingNextState = UISkinComingNextState.GONE
    private val dialog = PlayerDialog(context)
    /**
     * Added after the inflated layout, so the zapping panel is drawn above the rest of the skin.
     */
    private val zappingView = ZappingViewImpl(context).also { addView(it) }

    /**
     * Only setFullscreen writes it, which keeps the orientation, the controls' landscape mode and
     * the listeners in step with every change.
     */
    var isFullscreen: Boolean = false
        private set

    /**
     * Null until setUiSkinViewModel has run; the handlers below read it and return, or skip the
     * call, when it is null.
     */
    val player: Player?
        get() = uiSkinViewModel?.player

    init {
        setBackgroundColor(Color.BLACK)
        // Index 0 puts the surface beneath every other child of the ad frame. MATCH_PARENT with
        // centre gravity makes it fill the frame.
        adView.addView(
            videoView,
            0,
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER)
        )
        controls.controlActionListener = this
        comingNextView.comingNextListener = this
        binding.tf1PlayerLokiAdvertisingMuteButton.setOnClickListener { onMuteButtonClicked() }
        binding.tf1PlayerLokiAdvertisingFullscreenButton.setOnClickListener { onFullScreenButtonClicked() }
        // The advert buttons reuse the control handlers, so they fire the same listener callbacks
        // and events as the regular controls.
        binding.tf1PlayerLokiAdvertisingPlayPauseButton.setOnClickListener { performPlayPause() }
        // Resumes playback directly, without onVideoPlay or a PLAY event. The ad pause view hides
        // itself before calling this.
        binding.tf1PlayerLokiAdPauseView.onPlayClicked = { player?.play(PlayPauseReason.USER) }
        binding.tf1PlayerLokiAdPauseView.onAdClicked = { onAdPauseViewClicked() }
        // Each page closed in the dialog is reported as its own closed event through closedEvent.
        dialog.onPageClosed = { fireUiEvent(closedEvent(it)) }
        zappingView.onClose = { fireUiEvent(PlayerButton.ZAPPING_CLOSED) }
    }

    fun addListener(listener: LokiPlayerViewListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: LokiPlayerViewListener) {
        listeners.remove(listener)
    }

    override fun addUiEventListener(uiEventListener: UiEventListener) {
        uiEventListeners.add(uiEventListener)
    }

    override fun removeUiEventListener(listener: UiEventListener) {
        uiEventListeners.remove(listener)
    }

    /**
     * Sends the action to the UiEventListener callback that matches its subtype, once for every
     * registered listener.
     */
    override fun fireUiEvent(playerAction: PlayerAction) {
        when (playerAction) {
            is PlayerButton -> uiEventListeners.forEach { it.onButtonEvent(playerAction) }
            is PlayerGesture -> uiEventListeners.forEach { it.onGestureEvent(playerAction) }
            is PlayerOrientation -> uiEventListeners.forEach { it.onOrientationEvent(playerAction) }
            is PlayerRemote -> uiEventListeners.forEach { it.onRemoteEvent(playerAction) }
            is PlayerActionFailed -> uiEventListeners.forEach { it.onLoadErrorEvent(playerAction) }
        }
    }

    /**
     * Takes over fullscreen: it gets the asked state and the orientation to go to.
     */
    fun setFullscreenHandler(handler: (isFullScreen: Boolean, orientation: Int) -> Unit) {
        fullscreenHandler = handler
    }

    /**
     * Renders [viewModel]'s player; the previous view model's player stops rendering here.
     */
    fun setUiSkinViewModel(viewModel: UISkinViewModel) {
        // The same instance is ignored, so its player's views are not cleared and set again and no
        // listeners are added a second time.
        if (uiSkinViewModel === viewModel) return
        // Detaches the old model first, so its updates stop reaching this view and the controls,
        // and its player lets go of this view's surface.
        uiSkinViewModel?.let {
            it.removeListener(this)
            it.removeListener(controls)
            it.player.clearVideoView(this)
        }
        uiSkinViewModel = viewModel
        viewModel.player.setRenderingViews(this)
        viewModel.player.setSubtitleView(binding.tf1PlayerLokiSubtitleView)
        viewModel.addListener(controls)
        viewModel.addListener(this)
        // Needed because setFullscreen returns early when the state is unchanged, so it would
        // never pass the current mode to the controls of a newly set model.
        controls.isLandscapeMode = isFullscreen
    }

    override fun updateUiSkinModel(model: UISkinViewModel) {
        // All four advert widgets below depend on this: they show only while the skin model is an
        // advert.
        val isAdvert = model.skinModel is UISkinModelAdvert
        binding.tf1PlayerLokiAdvertisingPlayPauseButton.isVisible = isAdvert
        binding.tf1PlayerLokiAdvertisingMuteButton.isVisible = isAdvert
        // With no fullscreen feature config the button shows; only an explicit false hides it.
        binding.tf1PlayerLokiAdvertisingFullscreenButton.isVisible =
            isAdvert && (model.player.feature?.fullscreenFeature?.fullScreenEnable ?: true)
        binding.tf1PlayerLokiAdvertisingSpinner.isVisible =
            isAdvert && model.player.content.state is PlayerState.BUFFERING
        binding.tf1PlayerLokiAdvertisingPlayPauseButton.setImageResource(
            if (model.player.isPlaying) CommonR.drawable.tf1_player_ui_ic_pause else CommonR.drawable.tf1_player_ui_ic_play_32
        )
        binding.tf1PlayerLokiAdvertisingMuteButton.setImageResource(
            if (model.player.isMuted()) CommonR.drawable.tf1_player_ui_ic_sound_off else CommonR.drawable.tf1_player_ui_ic_sound_on
        )
        binding.tf1PlayerLokiCoverView.updateUiSkinModel(model)
        // The card follows the model's state; a card that goes fades out.
        val cardState = model.comingNextState
        // VISIBLE shows or refreshes the card on every update. Otherwise the card animates out
        // only on the change away from VISIBLE: VISIBLE then GONE animates, while GONE then GONE
        // does nothing.
        if (cardState is UISkinComingNextState.VISIBLE) {
            comingNextView.show(cardState)
        } else if (comingNextState is UISkinComingNextState.VISIBLE) {
            comingNextView.hideWithAnimation()
        }
        comingNextState = cardState
    }

    /**
     * A new video clears the card at once and sets the stored state to GONE, so the next
     * non-visible update does not animate it again. The ad pause view is hidden and its image
     * cleared.
     */
    override fun onStartLoadVideo(mediaSource: MediaSource) {
        comingNextView.reset()
        comingNextState = UISkinComingNextState.GONE
        binding.tf1PlayerLokiAdPauseView.reset()
    }

    /**
     * Enters or leaves fullscreen: the landscape or portrait controls, the handler (or the
     * activity) turns the screen, and listeners hear the new state.
     */
    fun setFullscreen(fullscreen: Boolean) {
        // Calling again with the current value does nothing: no orientation request, no callbacks
        // and no events.
        if (isFullscreen == fullscreen) return
        isFullscreen = fullscreen
        // Entering lets the sensor pick either landscape side. Leaving always asks for PORTRAIT
        // rather than restoring the earlier orientation.
        val orientation = if (fullscreen) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The handler wins when it is set. Without one, the orientation is requested only when the
        // context is an Activity; otherwise it is left as it is.
        fullscreenHandler?.invoke(fullscreen, orientation) ?: (context as? Activity)?.let {
            it.requestedOrientation = orientation
        }
        controls.isLandscapeMode = fullscreen
        comingNextView.isFullscreen = fullscreen
        uiSkinViewModel?.setLandscapeMode(fullscreen)
        listeners.forEach { it.onFullScreenChanged(fullscreen) }
        // Sent on every real change, whatever started it. The fullscreen button adds its own
        // FULLSCREEN event after this one.
        fireUiEvent(if (fullscreen) PlayerOrientation.FULLSCREEN_ENTER else PlayerOrientation.FULLSCREEN_EXIT)
    }

    private fun seekTo(positionMs: Long) {
        player?.seekTo(positionMs)
    }

    /**
     * The player hears the click (and sends its hit), and the advert's link opens.
     */
    private fun onAdPauseViewClicked() {
        // One metric object serves both as the player's action and as the hit it sends. Only an
        // InternalPlayer receives them.
        val click = MetricsType.ContentMetrics.UI.FeatureUsage(MetricsConstants.GuiFeature.ADPAUSE_CLICK)
        (player as? InternalPlayer)?.uiReactionCallback?.let {
            it.makeAction(click)
            it.sendHit(click)
        }
        fireUiEvent(PlayerButton.ADPAUSE_CLICKED)
        listeners.forEach { it.onAdPauseClicked() }
        // Opens the ad pause item's link, if there is one, with an ACTION_VIEW intent after the
        // listeners have been told.
        player?.content?.adPauseItem?.link?.let { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
    }

    /**
     * The ad pause shows while it is the player's item.
     */
    override fun onPlayerItemChanged(item: PlayerItem, reason: ItemChangedReason) {
        if (item is PlayerItem.ADPAUSE) {
            binding.tf1PlayerLokiAdPauseView.show(item.adPauseItem.mediaUrl)
        } else {
            binding.tf1PlayerLokiAdPauseView.hide()
        }
    }

    override fun onToggleControlClicked() {
        // Passing the hidden flag flips visibility: hidden controls are shown, shown ones hidden.
        uiSkinViewModel?.let { it.toggleControls(it.isControlsHidden) }
    }

    override fun onMuteButtonClicked() {
        // The muted state is read after the toggle, so MUTE carries the new value.
        val player = player ?: return
        player.toggleMute()
        fireUiEvent(PlayerButton.MUTE(player.isMuted()))
    }

    override fun onFullScreenButtonClicked() {
        // isFullscreen is read after setFullscreen, so FULLSCREEN carries the new state. Listeners
        // hear onFullScreenChanged before onFullScreenButtonClicked.
        setFullscreen(!isFullscreen)
        listeners.forEach { it.onFullScreenButtonClicked() }
        fireUiEvent(PlayerButton.FULLSCREEN(isFullscreen))
    }

    override fun onSeekStart() {
        // The model's seeking flag stays set from here until performSeek has issued the seek.
        uiSkinViewModel?.setSeeking(true)
        fireUiEvent(PlayerButton.SEEK_START)
    }

    override fun seekInProgress(seekPositionMs: Long) {
        // During a drag only the controls update; the player seeks when performSeek is called.
        controls.seekInProgress()
    }

    override fun performSeek(positionInMs: Int) {
        // The Int position is widened to Long. Listeners hear onSeek before the player seeks, and
        // the seeking flag is cleared last.
        listeners.forEach { it.onSeek(positionInMs.toLong()) }
        seekTo(positionInMs.toLong())
        fireUiEvent(PlayerButton.SEEK_END)
        uiSkinViewModel?.setSeeking(false)
    }

    override fun shortBackward(initPositionMs: Long, targetPositionMs: Long) {
        // Only the target is used: the player goes straight to it, and then the listeners and the
        // event follow.
        seekTo(targetPositionMs)
        listeners.forEach { it.onShortBackwardSeek() }
        fireUiEvent(PlayerButton.SEEK_BACKWARD)
    }

    override fun shortForward(initPositionMs: Long, targetPositionMs: Long) {
        seekTo(targetPositionMs)
        listeners.forEach { it.onShortForwardSeek() }
        fireUiEvent(PlayerButton.SEEK_FORWARD)
    }

    override fun performPlayPause() {
        val player = player ?: return
        // The choice follows the player's current state, so the one button pauses while playing
        // and plays otherwise, each with its own callback and event.
        if (player.isPlaying) {
            player.pause(PlayPauseReason.USER)
            listeners.forEach { it.onVideoPause() }
            fireUiEvent(PlayerButton.PAUSE)
        } else {
            player.play(PlayPauseReason.USER)
            listeners.forEach { it.onVideoPlay() }
            fireUiEvent(PlayerButton.PLAY)
        }
    }

    override fun replay() {
        // Goes back to 0 and then plays, whatever the player's state was.
        seekTo(0)
        player?.play(PlayPauseReason.USER)
        fireUiEvent(PlayerButton.REPLAY)
    }

    override fun onRetryButtonClicked() {
        player?.retry()
        fireUiEvent(PlayerButton.RETRY)
    }

    override fun onStartOverButtonClicked() {
        (player as? InternalPlayer)?.startOver()
        fireUiEvent(PlayerButton.START_OVER)
    }

    override fun onStartOverBackToLiveButtonClicked() {
        (player as? InternalPlayer)?.seekToLive()
        fireUiEvent(PlayerButton.START_OVER_BACK_TO_LIVE)
    }

    override fun onTooltipButtonClicked(tooltipType: TooltipType) {
        fireUiEvent(
            when (tooltipType) {
                TooltipType.HD -> PlayerButton.TOOLTIP_CTA_HD_CLICK
                TooltipType.CHROMECAST -> PlayerButton.TOOLTIP_CTA_CHROMECAST_CLICK
                TooltipType.AD -> PlayerButton.TOOLTIP_CTA_AD_CLICK
            }
        )
    }

    override fun onWeakConnectionClicked(isVisible: Boolean) {
        fireUiEvent(
            if (isVisible) PlayerButton.WEAK_CONNECTION_INDICATOR_SHOW else PlayerButton.WEAK_CONNECTION_INDICATOR_HIDE
        )
    }

    override fun onDiscoverPassButtonClicked() {
        fireUiEvent(PlayerButton.CTA_AD_CLICK)
        (player as? InternalPlayer)?.onZappingErrorScreenDiscoverPassClicked()
    }

    override fun onZappingButtonClicked() {
        fireUiEvent(PlayerButton.ZAPPING_OPENED)
        // Goes through zappingListener, which asks an InternalPlayer to open the mobile zapping
        // panel.
        zappingListener.onZappingPanelOpen()
    }

    /**
     * The panel shows where the channel request stands, with the playing channel marked.
     */
    override fun onZappingRequestState(state: RequestState?) {
        // A null state is ignored. The playing channel is taken from the sourceId of the content's
        // first video, and is null when there are no videos.
        state?.let { zappingView.show(it, player?.content?.videos?.firstOrNull()?.videoSource?.sourceId) }
    }

    /**
     * A refused channel's picture goes to the pass-only error screen.
     */
    override fun onZappingPlaybackUnauthorized(selectedItem: ZappingItem) {
        // The controls show the refused channel's error screen; the player itself is not called
        // here.
        controls.onZappingError(selectedItem)
    }

    /**
     * The panel's events: opening fetches the channels, a NOW channel the user may watch loads
     * (the playing one just plays on), one that needs a pass is refused.
     */
    private val zappingListener: ZappingListener = object : ZappingListener {
        override fun onZappingItemClick(zappingItem: ZappingItem, isSameItem: Boolean, isAuthorized: Boolean) {
            // The panel closes before any outcome. The checks run in order, so a refused channel
            // is refused even when it is the one already playing.
            zappingView.hide()
            when {
                // This call resolves to the listener object's own onZappingPlaybackUnauthorized
                // below, which tells the InternalPlayer.
                !isAuthorized -> onZappingPlaybackUnauthorized(zappingItem)
                // The channel already playing is resumed instead of being loaded again.
                isSameItem -> player?.play(PlayPauseReason.USER)
                else -> (player as? InternalPlayer)?.onZappingItemClicked(zappingItem)
            }
        }

        override fun onZappingTypeSelected(type: ZappingType) = fireUiEvent(
            when (type) {
                ZappingType.NOW -> PlayerButton.ZAPPING_SELECT_NOW
                ZappingType.NEXT -> PlayerButton.ZAPPING_SELECT_NEXT
                ZappingType.TONIGHT -> PlayerButton.ZAPPING_SELECT_TONIGHT
            }
        )

        override fun onZappingPlaybackUnauthorized(zappingItem: ZappingItem) {
            (player as? InternalPlayer)?.onZappingPlaybackUnauthorized(zappingItem)
        }

        override fun onZappingPanelOpen() {
            (player as? InternalPlayer)?.onMobileZappingPanelOpen()
        }
    }.also { zappingView.zappingListener = it }

    override fun onGeoBlockButtonClicked() {
        fireUiEvent(PlayerButton.GEOBLOCK)
    }

    /**
     * Opens the audio and subtitle page; a choice goes to the player at once.
     */
    override fun onTrackSelectionButtonClicked() {
        // A new page is built on each open from the player's current tracksInfo.
        val player = player ?: return
        val page = TrackSelectionViewImpl(context)
        page.initView(player.content.tracksInfo)
        // Choices apply at once, and each event carries only the track that changed.
        page.onAudioTrackSelected = {
            player.changeAudioTrack(it)
            fireUiEvent(PlayerButton.VALIDATE_TRACK_SELECTION(audioTrack = it))
        }
        page.onSubtitleTrackSelected = {
            player.changeSubtitleTrack(it)
            fireUiEvent(PlayerButton.VALIDATE_TRACK_SELECTION(subtitleTrack = it))
        }
        // The page opens in the current fullscreen mode.
        dialog.open(page, isFullscreen)
        fireUiEvent(PlayerButton.TRACK_SELECTION_OPENED)
    }

    override fun onLockButtonClicked() {
        // Locking and unlocking go through the model's state; this view only reports the event.
        uiSkinViewModel?.setControlsLocked(true)
        fireUiEvent(PlayerButton.LOCK_SCREEN)
    }

    override fun onUnlockButtonClicked() {
        uiSkinViewModel?.setControlsLocked(false)
        fireUiEvent(PlayerButton.UNLOCK_SCREEN)
    }

    override fun onBrightnessChangeStart() {
        // The model's brightness flag stays set between the start and end of the brightness
        // gesture.
        uiSkinViewModel?.isSeekingBrightness = true
        fireUiEvent(PlayerButton.BRIGHTNESS_START)
    }

    override fun onBrightnessChangeEnd() {
        uiSkinViewModel?.isSeekingBrightness = false
        fireUiEvent(PlayerButton.BRIGHTNESS_END)
    }

    override fun goBackward() {
        fireUiEvent(PlayerButton.PREVIOUS)
    }

    override fun goForward() {
        fireUiEvent(PlayerButton.NEXT)
    }

    override fun onCastButtonClicked() {
        fireUiEvent(PlayerButton.CHROMECAST)
        // While casting, the cast button opens the remote player's controls.
        if (ChromecastManager.isCastSessionConnected()) {
            // FLAG_ACTIVITY_NEW_TASK lets the activity start even when the context is not an
            // Activity.
            context.startActivity(Intent(context, ExpandedControlsActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun onCastCtaClicked() {
        fireUiEvent(PlayerButton.CTA_CHROMECAST_CLICK)
    }

    /**
     * Opens the settings menu; its rows open the rendition and playback speed pages, whose choices
     * go to the player at once and show on the menu.
     */
    override fun onSettingsButtonClicked() {
        val model = uiSkinViewModel ?: return
        val settings = SettingsViewImpl(context)
        // A null rendition shows as AUTO. rendition and speed are local copies that the pages
        // update, so refresh rebuilds the menu rows with the latest choices.
        var rendition = model.player.content.tracksInfo.currentVideoRendition ?: VideoRendition.AUTO
        var speed = model.playbackSpeed
        val refresh = {
            settings.initView(model.isRenditionChoiceAvailable, rendition, model.isPlaybackSpeedChoiceAvailable, speed)
        }
        // Fills the menu before the listener is set and before the dialog opens.
        refresh()
        settings.settingsListener = object : SettingsListener {
            override fun onSettingsItemClicked(type: SettingsType) = when (type) {
                SettingsType.VIDEO_RENDITION -> {
                    val page = RenditionParamsViewImpl(context)
                    // Lists the player's renditions (none when the list is null), marks the
                    // current choice and passes the eco rendition from the remote config.
                    page.initRenditionView(
                        model.player.content.tracksInfo.videoRenditions.orEmpty(), rendition, model.player.remoteConf.ui.ecoRendition
                    )
                    page.renditionParamsListener = object : RenditionParamsListener {
                        override fun onVideoRenditionValidated(videoRendition: VideoRendition) {
                            rendition = videoRendition
                            (model.player as? InternalPlayer)?.setVideoRendition(videoRendition)
                            refresh()
                        }
                    }
                    // push adds the page over the settings menu that is already open in the
                    // dialog.
                    dialog.push(page)
                    fireUiEvent(PlayerButton.RENDITION_OPENED)
                }
                SettingsType.PLAYBACK_SPEED -> {
                    val page = PlaybackSpeedViewImpl(context)
                    page.setSelectedSpeed(speed)
                    // The speed is applied to the player before the event fires and the menu row
                    // updates.
                    page.onPlaybackSpeedSelected = {
                        speed = it
                        model.player.setPlaybackSpeed(it)
                        fireUiEvent(PlayerButton.PLAYBACK_SPEED_SELECTION)
                        refresh()
                    }
                    dialog.push(page)
                    fireUiEvent(PlayerButton.PLAYBACK_SPEED_OPENED)
                }
            }
        }
        dialog.open(settings, isFullscreen)
        fireUiEvent(PlayerButton.SETTINGS_OPENED)
    }

    /**
     * Maps each dialog page type to the closed event that dialog.onPageClosed sends.
     */
    private fun closedEvent(type: DialogContentType) = when (type) {
        DialogContentType.SETTINGS -> PlayerButton.SETTINGS_CLOSED
        DialogContentType.VIDEO_RENDITION -> PlayerButton.RENDITION_CLOSED
        DialogContentType.PLAYBACK_SPEED -> PlayerButton.PLAYBACK_SPEED_CLOSED
        DialogContentType.TRACK_SELECTION -> PlayerButton.TRACK_SELECTION_CLOSED
    }

    override fun onPlaylistButtonClicked() {
        fireUiEvent(PlayerButton.PLAYLIST_OPENED)
    }

    override fun onSkipButtonClicked(markerType: MarkerType, skipEndInMs: Int) {
        // The top bar hands on the OUT marker the skip goes to; AD carries no seek position, its
        // tooltip offers the subscription.
        if (markerType !is MarkerType.OUT_AD) seekTo(skipEndInMs.toLong())
        // Only the resume and titles skips report an event; every other marker seeks, or not,
        // without one.
        when (markerType) {
            is MarkerType.OUT_RESUME -> fireUiEvent(PlayerButton.SKIP_RESUME)
            is MarkerType.OUT_GD -> fireUiEvent(PlayerButton.SKIP_TITLES)
            else -> {}
        }
    }

    /**
     * The top bar's cast button lists the cast devices in the cast dialogs.
     */
    override fun addCastButtonTo(castView: CastViewImpl) {
        // Connects the button to the cast framework's route selection and replaces the device
        // dialogs with the custom factory's.
        CastButtonFactory.setUpMediaRouteButton(context, castView)
        castView.dialogFactory = CustomMediaRouteDialogFactory()
    }

    /**
     * The card goes and its next callback runs before the host hears COMING_NEXT (and loads the
     * next video).
     */
    override fun onNextVideoClicked() {
        uiSkinViewModel?.onComingNextClicked()
        fireUiEvent(PlayerButton.COMING_NEXT)
    }

    /**
     * The card is not hidden here; it hides when a later model update brings a non-visible state.
     */
    override fun onHideClicked() {
        uiSkinViewModel?.hideComingNext()
    }

    override fun onNextAnimationFinished() {
        // After the card's next animation ends, it is hidden straight away, without the fade-out
        // used in updateUiSkinModel.
        comingNextView.hide()
    }
}
