/*
 * A player view that inflates its layout, registers itself as the callback target of every child
 * widget, and turns widget events into calls on the player plus UI events sent through
 * fireUiEvent. Skin state arrives through updateUiSkinModel, which forwards the model to the child
 * widgets and sets the shutter, spinner, loading label, coming-next panel and cast screen to match
 * it. Fullscreen state lives in controls.isFullScreen, and this class changes it only in
 * toggleFullScreenWindow. That method closes any open panel, then either calls fullscreenHandler
 * or changes the activity's system UI flags, orientation and view size itself. Side panels for
 * tracks, POIs and the playlist open through displayViewInDialog, which records the player state
 * so that closing a panel can resume playback.
 */
package fr.tf1.player.ui.vidar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.provider.Settings
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.exoplayer2.ui.SubtitleView

import fr.tf1.player.api.ad.AdPauseItem
import fr.tf1.player.api.feature.AudioTrack
import fr.tf1.player.api.feature.Feature
import fr.tf1.player.api.feature.FeatureActivation
import fr.tf1.player.api.feature.FeatureTimeline
import fr.tf1.player.api.feature.SubtitleTrack
import fr.tf1.player.api.markers.MarkerType
import fr.tf1.player.api.model.ConnectionState
import fr.tf1.player.api.model.PlayerItem
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.model.Poi
import fr.tf1.player.api.model.PoiInfo
import fr.tf1.player.api.model.PreviewSeekInfo
import fr.tf1.player.api.playbackspeed.PlaybackSpeed
import fr.tf1.player.api.skin.PlayerActionFailed
import fr.tf1.player.api.skin.PlayerButton
import fr.tf1.player.api.skin.PlayerOrientation
import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.api.util.next
import fr.tf1.player.chromecast.ui.controller.expanded.ExpandedCastSessionState
import fr.tf1.player.chromecast.ui.controller.expanded.ExpandedControllerState
import fr.tf1.player.chromecast.ui.controller.expanded.ExpandedControllerUtils
import fr.tf1.player.chromecast.ui.controller.expanded.ExpandedControlsActivity
import fr.tf1.player.presenter.OrientationListener
import fr.tf1.player.presenter.SensorOrientationComputer
import fr.tf1.player.skin.model.UISkinComingNextState
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.ui.loki.LokiPlayerViewListener
import fr.tf1.player.ui.loki.widget.comingnext.ComingNextListener
import fr.tf1.player.ui.loki.widget.markers.SkipButtonListener
import fr.tf1.player.ui.loki.widget.spinner.SpinnerView
import fr.tf1.player.ui.vidar.markers.SkipButton
import fr.tf1.player.ui.vidar.util.bindView
import fr.tf1.player.ui.vidar.widget.ControlActionListener
import fr.tf1.player.ui.vidar.widget.adpause.AdPauseView
import fr.tf1.player.ui.vidar.widget.adpause.AdPauseViewPresenter
import fr.tf1.player.ui.vidar.widget.comingnext.ComingNextView
import fr.tf1.player.ui.vidar.widget.controls.ControlView
import fr.tf1.player.ui.vidar.widget.cover.CoverView
import fr.tf1.player.ui.vidar.widget.cover.CoverViewPresenter
import fr.tf1.player.ui.vidar.widget.dialog.BottomDialogFragment
import fr.tf1.player.ui.vidar.widget.dialog.DialogChildView
import fr.tf1.player.ui.vidar.widget.dialog.DialogClosedListener
import fr.tf1.player.ui.vidar.widget.dialog.DialogListener
import fr.tf1.player.ui.vidar.widget.dialog.SideDialog
import fr.tf1.player.ui.vidar.widget.playlist.PlaylistActionListener
import fr.tf1.player.ui.vidar.widget.playlist.PlaylistViewImpl
import fr.tf1.player.ui.vidar.widget.poi.PoiActionListener
import fr.tf1.player.ui.vidar.widget.poi.PoiButton
import fr.tf1.player.ui.vidar.widget.poi.PoiButtonPresenter
import fr.tf1.player.ui.vidar.widget.poi.PoiListViewImpl
import fr.tf1.player.ui.vidar.widget.tracks.TrackSelectionActionListener
import fr.tf1.player.ui.vidar.widget.tracks.TrackSelectionViewImpl
import fr.tf1.player.ui.vidar.widget.weak_connection.WeakConnectionView
import fr.tf1.player.ui.vidar.widget.weak_connection.WeakConnectionViewPresenter
import fr.tf1.player.visible.VideoItemImpl

import java.util.concurrent.CopyOnWriteArraySet

@Suppress(
        "TooManyFunctions",
        "LargeClass",
        "StringLiteralDuplication",
        "DeprecatedCallableAddReplaceWith"
)
/**
 * Implements every widget listener and presenter interface on one instance; the constructor
 * registers this instance with each matching widget, so all widget callbacks arrive here.
 */
class VidarPlayerView : BasePlayerView,
        ControlActionListener,
        TrackSelectionActionListener,
        CoverViewPresenter,
        OrientationListener,
        ComingNextListener,
        PoiButtonPresenter,
        PoiActionListener,
        SkipButtonListener,
        DialogClosedListener,
        AdPauseViewPresenter,
        WeakConnectionViewPresenter,
        PlaylistActionListener {

    /**
     * System UI flags saved the first time the built-in fullscreen path runs. Null means nothing
     * has been saved yet, so both applyPortraitVisibility and the size restore do nothing. It also
     * guards the one-time capture of initialHeight and initialWidth.
     */
    private var initialVisibility: Int? = null
    /**
     * Layout height and width of this view, saved together with initialVisibility and written back
     * when fullscreen is left on the built-in path.
     */
    private var initialHeight = 0
    private var initialWidth = 0
    /**
     * When set, manageFullscreenViewParameters calls this with the target fullscreen flag and
     * orientation and leaves the activity untouched. The invoke yields Unit, so the activity
     * fallback runs only while this is null.
     */
    var fullscreenHandler: ((isFullScreen: Boolean, orientation: Int) -> Unit)? = null

    /**
     * Enabled in onAttachedToWindow and disabled in onDetachedFromWindow. It reports device
     * rotation to onOrientationChanged.
     */
    private val sensorOrientation: SensorOrientationComputer
    /**
     * Set in bind; while it is null, auto-rotation, pausing on panel open and fullscreen blocking
     * are all off.
     */
    private var features: Feature? = null

    /**
     * A set, so adding the same listener twice registers it once. Iteration works on a snapshot,
     * so a listener may remove itself during a forEach.
     */
    private val listeners = CopyOnWriteArraySet<LokiPlayerViewListener>()

    private val trackSelectionView: TrackSelectionViewImpl
    /**
     * The local copy of the speed, cycled by onPlaybackSpeedButtonClicked. It starts at
     * SPEED_NORMAL and is never read back from the player.
     */
    private var playbackSpeed: PlaybackSpeed

    private val poiListView: PoiListViewImpl
    private val playlistView: PlaylistViewImpl

    /**
     * The dialog that displayViewInDialog used last, either the side dialog or a bottom fragment.
     * toggleFullScreenWindow closes it before switching modes.
     */
    private var dialogListener: DialogListener? = null
    /**
     * True from displayViewInDialog until onDialogClosed. It is read only when
     * preventFullscreenWhenPanelOpen is enabled.
     */
    private var isDialogOpened: Boolean = false

    // Orientation waiting for the delayed rotation, UNSET when none is scheduled
    private var lastRequestOrientation = UNSET

    /**
     * Player state captured when a panel opens; onSelectionDialogClosed resumes playback only if
     * it was PLAYING.
     */
    private var stateBeforeTrackChange: PlayerState? = null

    /**
     * The constructor inflates the layout before it touches any of these bound views.
     */
    private val controls: ControlView by bindView(R.id.control_view)

    override val subtitleView: SubtitleView by bindView(R.id.subtitle_view)

    override val adView: FrameLayout by bindView(R.id.video_frame)

    private val shutter: View by bindView(R.id.shutter)

    private val coverView: CoverView by bindView(R.id.cover_view)

    private val adPauseView: AdPauseView by bindView(R.id.adpause_view)

    private val poiButton: PoiButton by bindView(R.id.poi_button)

    private val skipButton: SkipButton by bindView(R.id.skip_button)

    private val weakConnectionView: WeakConnectionView by bindView(R.id.weak_connection_indicator)

    private val comingNextView: ComingNextView by bindView(R.id.coming_next_view)

    private val sideDialog: SideDialog by bindView(R.id.side_dialog)

    private val spinner: SpinnerView by bindView(R.id.tf1_player_spinner)

    private val bottomView: View by bindView(R.id.tf1_player_view_container_bottom)

    private val playerContainer: FrameLayout by bindView(R.id.tf1_player_view_container)

    private val weakConnectionLoadingMessageLabel: TextView by bindView(R.id.weak_connection_loading_message_label)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The order matters: the panel views are built first, then the layout is inflated, and only
     * then are the bound child views given their listeners.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        sensorOrientation = SensorOrientationComputer(context)

        trackSelectionView = TrackSelectionViewImpl(getContext())
        poiListView = PoiListViewImpl(getContext())
        playlistView = PlaylistViewImpl(context)

        inflate(context, R.layout.tf1_player_vidar_player_view, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.tf1_player_background_dark))

        controls.controlActionListener = this
        coverView.coverViewPresenter = this
        adPauseView.adPauseViewPresenter = this
        poiButton.poiButtonPresenter = this
        skipButton.skipButtonPresenter = this
        weakConnectionView.weakConnectionViewPresenter = this
        poiListView.actionListener = this
        playlistView.actionListener = this
        trackSelectionView.setTrackSelectionActionListener(this)
        sensorOrientation.setOrientationListener(this)
        comingNextView.comingNextListener = this
        comingNextView.animDuration = 1000
        sideDialog.dialogClosedListener = this

        // Assigned here because the property is declared without an initializer.
        playbackSpeed = PlaybackSpeed.SPEED_NORMAL
    }

    fun addListener(listener: LokiPlayerViewListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: LokiPlayerViewListener) {
        listeners.remove(listener)
    }

    override fun backToLive() {
    }

    /**
     * Caches the feature flags after the base class binds the skin view model.
     */
    override fun bind(skinVMToBind: UISkinViewModel) {
        super.bind(skinVMToBind)
        features = skinVMToBind.player.feature
    }

    /**
     * previous() runs before the PREVIOUS event, while goForward fires NEXT before next().
     */
    override fun goBackward() {
        player?.previous()
        fireUiEvent(PlayerButton.PREVIOUS)
    }

    override fun goForward() {
        fireUiEvent(PlayerButton.NEXT)
        player?.next()
    }

    /***************************************
     * ADPAUSE LISTENER
     ****************************************/
    override fun onAdPauseClicked() {
        // Without an ad-pause link the click does nothing: no event, no listener call and no
        // browser intent.
        if (player?.content?.adPauseItem?.link != null) {
            fireUiEvent(PlayerButton.ADPAUSE_CLICKED)
            listeners.forEach { it.onAdPauseClicked() }
            // The link is read again from the player and opened with a generic VIEW intent.
            val adPauseIntent = Intent(Intent.ACTION_VIEW, Uri.parse(player?.content?.adPauseItem?.link))
            context.startActivity(adPauseIntent)
        }
    }

    override fun onAdPauseFullscreenClicked() {
        // Takes the same path as the control bar button, so listeners and the FULLSCREEN event
        // fire here too.
        onFullScreenButtonClicked()
    }

    override fun onAdPauseLoadingFail() {
        // A load failure hides the view and reports ADPAUSE_FAIL_LOADING.
        adPauseView.hide()
        fireUiEvent(PlayerActionFailed.ADPAUSE_FAIL_LOADING)
    }

    override fun onAdPausePlayClicked() {
        adPauseView.hide()
        player?.play(true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        sensorOrientation.enable()
    }

    /**
     * BRIGHTNESS LISTENER
     */
    override fun onBrightnessChangeEnd() {
        fireUiEvent(PlayerButton.BRIGHTNESS_END)
    }

    override fun onBrightnessChangeStart() {
        fireUiEvent(PlayerButton.BRIGHTNESS_START)
    }

    override fun onCastButtonClicked() {
        fireUiEvent(PlayerButton.CHROMECAST)
        // forceOpen is true, so the expanded controls open even if the user closed them before.
        openExpandedControlsActivity(true)
    }

    /**
     * COVER LISTENER
     */
    override fun onCoverChromecastButtonClicked() {
        onCastButtonClicked()
    }

    /**
     * Expanded controls open only while casting the current media, but the CHROMECAST_COVER event
     * fires on every click.
     */
    override fun onCoverClicked() {
        val state = player?.content?.state
        if (state is PlayerState.CASTING) {
            if (state.isCastingCurrentMedia()) {
                openExpandedControlsActivity(true)
            }
        }
        fireUiEvent(PlayerButton.CHROMECAST_COVER)
    }

    /**
     * While casting, the cover stays and the expanded controls open; otherwise the cover is hidden
     * so the video shows.
     */
    override fun onCoverPlayClicked() {
        player?.play(true)
        val state = player?.content?.state
        if (state is PlayerState.CASTING) {
            openExpandedControlsActivity(true)
        } else {
            coverView.hide()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        sensorOrientation.disable()
    }

    /**
     * DIALOG LISTENER
     */
    override fun onDialogClosed() {
        // Clears the open flag before possibly resuming, so a later fullscreen toggle is no longer
        // blocked.
        isDialogOpened = false
        onSelectionDialogClosed()
    }

    override fun onFullScreenButtonClicked() {
        // The toggle runs first, so the FULLSCREEN event carries the new state.
        toggleFullScreenWindow()
        listeners.forEach { it.onFullScreenButtonClicked() }
        fireUiEvent(PlayerButton.FULLSCREEN(controls.isFullScreen))
    }

    /***************************************
     * CONTROL LISTENER
     ****************************************/
    override fun onHdButtonClicked() {
        listeners.forEach { it.onHdButtonClicked() }
        fireUiEvent(PlayerButton.HD_CLICK)
        uiSkinViewModel?.scheduleTimerForControls()
    }

    override fun onHideClicked() {
        uiSkinViewModel?.hideComingNext()
    }

    override fun onLiveEdgeButtonClicked() {
        fireUiEvent(PlayerButton.POI_STOP)
        player?.backToLiveEdge()
    }

    override fun onMuteButtonClicked() {
        player?.toggleMute()
        fireUiEvent(PlayerButton.MUTE(player?.isMuted ?: false))
    }

    override fun onMyTF1MaxButtonClicked() {
        fireUiEvent(PlayerButton.MYTF1_MAX_CLICK)
    }

    /**
     * NEXT LISTENER
     */
    override fun onNextAnimationFinished() {
        uiSkinViewModel?.onComingNextClicked()
    }

    /**
     * Hides the coming-next panel through onHideClicked after sending the COMING_NEXT event.
     */
    override fun onNextVideoClicked() {
        fireUiEvent(PlayerButton.COMING_NEXT)
        onHideClicked()
    }

    /**
     * Auto-rotation needs both the feature flag and the system auto-rotate setting. The first
     * report posts the toggle runnable; later reports inside the delay only replace the stored
     * orientation. Example: landscape at 0 ms posts the runnable for 400 ms, and reverse landscape
     * at 200 ms updates the value, so at 400 ms the runnable toggles with reverse landscape.
     * toggleFullScreenWindow resets the value to UNSET, which lets the next report post again.
     */
    override fun onOrientationChanged(orientation: Int) {
        if (features?.fullscreenFeature?.fullscreenAutoRotation == true) {
            if (isOrientationUnlocked()) {
                if (lastRequestOrientation == UNSET) {
                    handler.postDelayed(toggleFullScreenWindowRunnable, DEVICE_ROTATION_DELAY_MS)
                }
                lastRequestOrientation = orientation
            }
        }
    }

    override fun onPlaybackSpeedButtonClicked() {
        fireUiEvent(PlayerButton.PLAYBACK_SPEED_SELECTION)
        // The local value is advanced and then pushed to the player; the player's actual speed is
        // not consulted.
        playbackSpeed = next(playbackSpeed)
        setPlaybackSpeed(playbackSpeed)
    }

    override fun onPlayerConnectionStateChanged(connectionState: ConnectionState) {
        // The widget reads connection state from the skin view model, so the argument is not
        // passed on.
        uiSkinViewModel?.let { weakConnectionView.updateUiSkinModel(it) }
    }

    /**
     * Progress reaches the controls only when a skin model exists and the controls are visible.
     */
    override fun onPlayerItemProgress(item: PlayerItem, progressInMs: Long) {
        val skinVM = controls.uiSkinViewModel
        if (skinVM != null && !skinVM.isControlsHidden) {
            controls.onPlayerItemProgress(item, progressInMs)
        }
    }

    /**
     * New content closes the track panel and the POI list.
     */
    override fun onPlayerNewContentStartLoading(model: UISkinViewModel) {
        controls.onPlayerNewContentStartLoading(model)
        trackSelectionView.hide()
        hidePoiListView()
    }

    /**
     * On resume in fullscreen, the system UI flags are set to FULLSCREEN alone, which replaces the
     * immersive set from applyFullscreenVisibility. The cast throws if the context is not an
     * Activity.
     */
    override fun onPlayerResume() {
        if (controls.isFullScreen) {
            val activity = context as Activity
            val window = activity.window
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }

    override fun onPlaylistButtonClicked() {
        player?.let {
            // The playlist receives the source videos and the current item index so it can mark
            // what is playing.
            playlistView.show(it.content.source.videos, it.content.currentItem.index)
            fireUiEvent(PlayerButton.PLAYLIST_OPENED)
            uiSkinViewModel?.toggleControls(false)
            displayViewInDialog(playlistView)
        }
    }

    override fun onPlaylistClosed() {
        fireUiEvent(PlayerButton.PLAYLIST_CLOSED)
    }

    /**
     * indexOf gives -1 for a source that is not in content.videos, and such a selection is
     * ignored.
     */
    override fun onPlaylistItemSelected(mediaSource: MediaSource) {
        playlistView.hide()
        player?.let {
            val indexItemToPlay = it.content.videos.indexOf(mediaSource)
            val itemCount = it.content.videos.size
            if (indexItemToPlay >= 0 && itemCount >= indexItemToPlay) {
                // The item event goes straight to uiEventListeners rather than through
                // fireUiEvent, before the player switches videos.
                uiEventListeners.forEach { listener ->
                    listener.onButtonEvent(PlayerButton.PLAYLIST_ITEM_SELECTED(indexItemToPlay))
                }
                it.selectVideoAt(indexItemToPlay)
            }
        }
    }

    override fun onPlaylistOpened() {
        fireUiEvent(PlayerButton.PLAYLIST_OPENED)
    }

    override fun onPlaylistViewCloseButtonClicked() {
        playlistView.hide()
        fireUiEvent(PlayerButton.PLAYLIST_CLOSED)
    }

    /**
     * POI BUTTON LISTENER
     */
    override fun onPoiButtonClicked(poiInfo: PoiInfo) {
        // The list is filled first, then placed in a dialog.
        fireUiEvent(PlayerButton.POI_OPEN)
        showPoiListView(poiInfo)
        displayViewInDialog(poiListView)
    }

    /**
     * POI LIST VIEW LISTENER
     */
    override fun onPoiListViewCloseButtonClicked() {
        fireUiEvent(PlayerButton.POI_CLOSE)
        hidePoiListView()
    }

    override fun onPoiListViewDismissed() {
        fireUiEvent(PlayerButton.POI_CLOSE)
        hidePoiListView()
    }

    /**
     * Closes the list, then hands every POI to the player at once.
     */
    override fun onPoiListViewPlayAllClicked(pois: List<Poi>) {
        hidePoiListView()
        player?.loadPoiList(pois)
    }

    /***************************************
     * POI LIST VIEW LISTENER
     ****************************************/
    override fun onPoiSelected(selectedPoi: Poi) {
        // The list closes before the chosen POI loads.
        hidePoiListView()
        fireUiEvent(PlayerButton.POI_PLAY)
        player?.loadPoi(selectedPoi)
    }

    override fun onPreviewSeekInfoChanged(previewSeekInfo: PreviewSeekInfo) {
        controls.onPreviewSeekInfoChanged(previewSeekInfo)
    }

    private fun seekToPosition(positionInMs: Long) {
        player?.seekTo(positionInMs)
    }

    /**
     * SEEK LISTENER
     */
    override fun onSeekStart() {
        uiSkinViewModel?.setSeeking(true)
        fireUiEvent(PlayerButton.SEEK_START)
    }

    /**
     * Seeks to the marker end, widened from Int to Long. Only IN_RESUME and IN_GD send an event;
     * other marker types seek without one.
     */
    override fun onSkipButtonClicked(markerType: MarkerType, skipEndInMs: Int) {
        player?.let {
            seekToPosition(skipEndInMs.toLong())
        }
        if (markerType == MarkerType.IN_RESUME) {
            fireUiEvent(PlayerButton.SKIP_RESUME)
        } else if (markerType == MarkerType.IN_GD) {
            fireUiEvent(PlayerButton.SKIP_TITLES)
        }
    }

    /**
     * Clears coming-next, ad-pause and weak-connection state so nothing from the previous video
     * remains.
     */
    override fun onStartLoadVideo(mediaSource: MediaSource) {
        controls.onStartLoadVideo(mediaSource)
        comingNextView.reset()
        adPauseView.reset()
        weakConnectionView.reset()
    }

    override fun onToggleControlClicked() {
        uiSkinViewModel?.let { it.toggleControls(it.isControlsHidden) }
    }

    /***************************************
     * TRACK SELECTION
     ****************************************/
    override fun onTrackSelectionButtonClicked() {
        fireUiEvent(PlayerButton.OPEN_TRACK_SELECTION)
        displayTrackSelectionView()
    }

    override fun onTrackSelectionClosed() {
        fireUiEvent(PlayerButton.CLOSE_TRACK_SELECTION)
        trackSelectionView.hide()
        onSelectionDialogClosed()
    }

    /**
     * Each non-null track is applied on its own, with its own event. The closing
     * VALIDATE_TRACK_SELECTION event always fires and carries both values, either of which may be
     * null.
     */
    override fun onTrackSelectionValidated(changedAudioTrackType: AudioTrack?, changedSubtitleTrackType: SubtitleTrack?) {
        changedAudioTrackType?.let {
            fireUiEvent(PlayerButton.AUDIO)
            player?.changeAudioTrack(it)
        }
        changedSubtitleTrackType?.let {
            fireUiEvent(PlayerButton.SUBTITLE)
            player?.changeSubtitleTrack(it)
        }

        trackSelectionView.hide()
        // The panel closes before validation is reported, and playback resumes only if it was
        // playing when the panel opened.
        onSelectionDialogClosed()
        fireUiEvent(PlayerButton.VALIDATE_TRACK_SELECTION(changedAudioTrackType, changedSubtitleTrackType))
    }

    override fun onVideoAspectRatioChanged(widthHeightRatio: Float) {
        videoView.aspectRatio = widthHeightRatio
    }

    override fun onWeakConnectionIndicatorClicked(toShow: Boolean) {
        if (toShow) {
            fireUiEvent(PlayerButton.WEAK_CONNECTION_INDICATOR_SHOW)
        } else {
            fireUiEvent(PlayerButton.WEAK_CONNECTION_INDICATOR_HIDE)
        }
    }

    override fun performPlayPause() {
        player?.playPause()
        // State is read right after playPause, so listeners see whatever the player reports at
        // that moment.
        notifyPlayOrPause()
    }

    private fun setPlaybackSpeed(newSpeed: PlaybackSpeed) {
        player?.setPlaybackSpeed(newSpeed)
    }

    /**
     * Closes the seek that onSeekStart opened: listeners first, then the seek, SEEK_END, and
     * finally the seeking flag cleared.
     */
    override fun performSeek(positionInMs: Long) {
        listeners.forEach { it.onSeek(positionInMs) }
        seekToPosition(positionInMs)
        fireUiEvent(PlayerButton.SEEK_END)
        uiSkinViewModel?.setSeeking(false)
    }

    override fun replay() {
        player?.replay()
        fireUiEvent(PlayerButton.REPLAY)
    }

    override fun retry() {
        player?.retry()
        fireUiEvent(PlayerButton.RETRY)
    }

    override fun seekInProgress(seekPositionMs: Long) {
        controls.seekInProgress()
    }

    /**
     * positionInMs is the absolute target that the caller computed, not an offset.
     */
    override fun shortBackward(positionInMs: Long) {
        player?.let {
            seekToPosition(positionInMs)
        }
        listeners.forEach { it.onShortBackwardSeek() }
        fireUiEvent(PlayerButton.SEEK_BACKWARD)
    }

    override fun shortForward(positionInMs: Long) {
        player?.let {
            seekToPosition(positionInMs)
        }
        listeners.forEach { it.onShortForwardSeek() }
        fireUiEvent(PlayerButton.SEEK_FORWARD)
    }

    override fun unBind(skinVMUnBind: UISkinViewModel) {
        super.unBind(skinVMUnBind)
        // After unbinding, the shutter is shown so no stale frame stays visible.
        updateUiAfterUnBind()
    }

    /**
     * The central refresh path: the model goes to each child widget, then the view's own overlays
     * and layout follow it.
     */
    override fun updateUiSkinModel(model: UISkinViewModel) {
        super.updateUiSkinModel(model)
        controls.updateUiSkinModel(model)
        poiButton.updateUiSkinModel(model)
        skipButton.updateUiSkinModel(model)
        weakConnectionView.updateUiSkinModel(model)
        coverView.updateUiSkinModel(model)

        shutter.visibility = if (model.skinModel.shutter) View.VISIBLE else View.GONE
        spinner.visibility = if (model.skinModel.spinner) View.VISIBLE else View.GONE
        manageWeakConnectionLoadingMessageVisibility(model.skinModel.isWeakConnectionLoadingMessage)

        // Runs on every update: fullscreen re-arms back-key handling and hides the bottom bar,
        // while the windowed mode removes the key listener and shows the bar.
        if (controls.isFullScreen) {
            handleFullscreenBackButton()
            bottomView.visibility = View.GONE
        } else {
            setOnKeyListener(null)
            bottomView.visibility = View.VISIBLE
        }

        // Uses the stored skin model; a null coming-next state leaves the panel as it is.
        uiSkinViewModel?.comingNextState?.let {
            if (it is UISkinComingNextState.VISIBLE) {
                comingNextView.show(it)
            } else {
                comingNextView.hide()
            }
        }

        // A hide the model requested goes without animation and also tells the model through
        // hidePoiList.
        if (model.shouldHidePoiListView) hidePoiListView(withAnimation = false)
        player?.let { vp ->

            vp.feature?.uiControls?.notFullscreenTimeline?.let { notFullScreenTimeline ->
                if (notFullScreenTimeline is FeatureTimeline.BOTTOM) {
                    // Only a BOTTOM timeline colours the bottom bar; other timeline types leave it
                    // unchanged.
                    bottomView.setBackgroundColor(notFullScreenTimeline.backgroundColor)
                }
            }

            // While casting, an ENDED session is reset to NO_SESSION instead of reopening the
            // controls. Otherwise the controls open without force, which means only when they are
            // CLOSED and were not closed by the user.
            if (vp.content.state is PlayerState.CASTING) {
                if (ExpandedControllerUtils.castSessionState is ExpandedCastSessionState.ENDED) {
                    ExpandedControllerUtils.castSessionState = ExpandedCastSessionState.NO_SESSION
                } else {
                    openExpandedControlsActivity()
                }
            }
        }
    }

    /******************************************
     * PRIVATE
     ******************************************/

    private fun applyFullscreenVisibility() {
        (context as Activity).window.decorView.apply {
            // Immersive sticky mode that hides the status and navigation bars, with a stable
            // layout drawn behind them.
            @Suppress("DEPRECATION")
            systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
        // Back must leave fullscreen, so key handling is set up each time fullscreen is applied.
        handleFullscreenBackButton()
    }

    private fun applyPortraitVisibility() {
        // Before the first capture there is nothing to restore, so the key listener is also left
        // in place.
        initialVisibility?.let {
            (context as Activity).window.decorView.systemUiVisibility = it
            setOnKeyListener(null)
        }
    }

    private fun displayTrackSelectionView() {
        player?.let {
            trackSelectionView.showTrackView(it.content.tracksInfo)
            displayViewInDialog(trackSelectionView)
        }
    }

    /**
     * Records the state first so onSelectionDialogClosed can resume later. Pausing happens only
     * with EXCEPT_ON_LIVE and a non-LIVE item; other activation values never pause here.
     * Fullscreen uses the in-layout side dialog, and windowed mode uses a bottom fragment, which
     * needs an AppCompatActivity context.
     */
    private fun displayViewInDialog(view: DialogChildView) {
        stateBeforeTrackChange = player?.content?.state

        if (features?.uiControls?.pauseWhenPanelOpen == FeatureActivation.EXCEPT_ON_LIVE) {

            if (player?.content?.currentItem !is PlayerItem.LIVE) player?.pause()
        }

        if (controls.isFullScreen) {
            sideDialog.updateView(view)
            sideDialog.show()
            dialogListener = sideDialog
        } else {
            BottomDialogFragment().run {
                setDialogClosedListener(this@VidarPlayerView)
                show(
                        (this@VidarPlayerView.context as AppCompatActivity).supportFragmentManager,
                        "TF1_PLAYER_DIALOG_FRAGMENT"
                )
                // The child view is set after show has been called on the fragment.
                updateView(view)
                dialogListener = this
            }
        }
        isDialogOpened = true
    }

    private fun handleFullscreenBackButton() {
        // The view must be focusable and focused to receive key events at all.
        isFocusableInTouchMode = true
        requestFocus()
        setOnKeyListener(OnKeyListener { _, keyCode, keyEvent ->
            if (keyEvent?.action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    toggleFullScreenWindow()
                    return@OnKeyListener true
                }
            }
            return@OnKeyListener false
        })
    }

    private fun hidePoiListView(withAnimation: Boolean = true) {
        // A non-animated hide also clears the POI list flag in the skin model.
        if (!withAnimation) uiSkinViewModel?.hidePoiList()
        poiListView.hide(withAnimation)
    }

    private fun isOrientationUnlocked(): Boolean {
        // Reads the system auto-rotate setting, where 1 means enabled; a missing value counts as
        // 0, which means locked.
        return Settings.System.getInt((context as Activity).contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) ==
                DEVICE_AUTO_ROTATION_ON
    }

    /**
     * Picks the orientation: the forced value if any, otherwise SENSOR_LANDSCAPE for fullscreen
     * and PORTRAIT for windowed. Example: entering with no force gives SENSOR_LANDSCAPE, and a
     * forced REVERSE_LANDSCAPE passes through unchanged. The skin model and listeners are updated
     * on both paths.
     */
    private fun manageFullscreenViewParameters(buildForFullscreen: Boolean, forceToOrientation: Int? = null) {

        fullscreenHandler?.invoke(
                buildForFullscreen,
                forceToOrientation ?: if (buildForFullscreen) {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
        )
                ?: (context as Activity).apply {
                    if (buildForFullscreen) {
                        // Captures the windowed size and flags once, before the first fullscreen
                        // entry, so repeated entries do not overwrite them with fullscreen values.
                        if (initialVisibility == null) {
                            initialHeight = layoutParams.height
                            initialWidth = layoutParams.width
                            initialVisibility = window.decorView.systemUiVisibility
                        }
                        applyFullscreenVisibility()
                        requestedOrientation = forceToOrientation
                                ?: ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

                        // These are the view's own layout params, since Activity has none. The
                        // height becomes the shorter display side, so a 1080 by 2340 display gives
                        // 1080 in either orientation. The width is left as it is.
                        val metrics = DisplayMetrics()
                        windowManager.defaultDisplay.getMetrics(metrics)
                        layoutParams.height = minOf(metrics.widthPixels, metrics.heightPixels)
                    } else {
                        applyPortraitVisibility()
                        requestedOrientation = forceToOrientation
                                ?: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        // Size is restored only if it was captured earlier.
                        initialVisibility?.let {
                            layoutParams.height = initialHeight
                            layoutParams.width = initialWidth
                        }
                    }
                }

        uiSkinViewModel?.setLandscapeMode(buildForFullscreen)
        listeners.forEach { it.onFullScreenChanged(buildForFullscreen) }
    }

    private fun manageWeakConnectionLoadingMessageVisibility(isWeakConnectionLoadingMessage: Boolean) {
        if (isWeakConnectionLoadingMessage) {
            // The label text comes from remote config and may be null, which leaves the label
            // empty while still shown.
            val loadingMessage = player?.remoteConf?.ui?.weakConnectionLoadingMessage?.label
            weakConnectionLoadingMessageLabel.text = loadingMessage
            weakConnectionLoadingMessageLabel.visibility = View.VISIBLE
        } else {
            weakConnectionLoadingMessageLabel.visibility = View.GONE
        }
    }

    /**
     * notify current state of player
     */
    private fun notifyPlayOrPause() {
        // Only PAUSED and PLAYING notify; other states send nothing. On pause, the ad-pause view
        // is shown when the skin model marks it as displayable.
        uiSkinViewModel?.player?.content?.let {
            when (it.state) {
                is PlayerState.PAUSED -> {
                    listeners.forEach { listener -> listener.onVideoPause() }
                    fireUiEvent(PlayerButton.PAUSE)
                    if (uiSkinViewModel?.skinModel?.isAdPauseDisplayable == true) {
                        showAdPause(player?.content?.adPauseItem!!)
                    }
                }
                is PlayerState.PLAYING -> {
                    listeners.forEach { listener -> listener.onVideoPlay() }
                    fireUiEvent(PlayerButton.PLAY)
                }
            }
        }
    }

    private fun onSelectionDialogClosed() {
        // stateBeforeTrackChange is not reset, so the value from the last opened panel decides
        // here.
        if (stateBeforeTrackChange == PlayerState.PLAYING) {
            player?.play()
        }
    }

    private fun openExpandedControlsActivity(forceOpen: Boolean = false) {
        val expandedControllerState = ExpandedControllerUtils.expandedControllerState

        // Opens when forced, or when the controller is CLOSED and the user did not close it.
        if ((expandedControllerState is ExpandedControllerState.CLOSED && !expandedControllerState.closedByUser) || forceOpen) {
            context.run {
                startActivity(Intent(this, ExpandedControlsActivity::class.java))
            }
        }
    }

    private fun setPlayerContainerBottomMargin(isFullscreen: Boolean) {
        // Windowed mode leaves room for the bottom bar, and fullscreen removes it. The cast needs
        // the container's parent to be a ConstraintLayout.
        playerContainer.layoutParams = (playerContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
            bottomMargin = if (isFullscreen) {
                0
            } else {
                context.resources.getDimensionPixelSize(R.dimen.tf1_player_vidar_player_view_bottom_height)
            }
        }
    }

    private fun setWeakConnectionLoadingMessageBottomMargin(isFullscreen: Boolean) {
        weakConnectionLoadingMessageLabel.layoutParams =
                (weakConnectionLoadingMessageLabel.layoutParams as FrameLayout.LayoutParams).apply {
                    // The label uses different bottom margins in fullscreen and in windowed mode.
                    bottomMargin = if (isFullscreen) {
                        context.resources.getDimensionPixelSize(R.dimen.tf1_player_vidar_weak_connection_loading_message_label_margin_landscape)
                    } else {
                        context.resources.getDimensionPixelSize(R.dimen.tf1_player_vidar_weak_connection_loading_message_label_margin_portrait)
                    }
                }
    }

    private fun showAdPause(adPause: AdPauseItem) {
        adPauseView.loadAdFor(adPause.backgroundUrl)
        adPauseView.show()
    }

    private fun showPoiListView(poiInfo: PoiInfo) {
        uiSkinViewModel?.toggleControls(false)
        // Preselects the playing POI only when the current item is a POI; indexOf gives -1 if that
        // POI is missing from the list.
        val selectedPositionPoi = if (player?.content?.currentItem is PlayerItem.POI) {
            poiInfo.pois?.indexOf(((player?.content?.currentItem as PlayerItem.POI).item as VideoItemImpl.PoiItem).poi)
        } else {
            null
        }
        poiListView.show(poiInfo, selectedPositionPoi = selectedPositionPoi)
    }

    private fun toggleFullScreenWindow(forceToOrientation: Int? = null, sendOrientationHit: Boolean = false) {
        // Cleared first, even when the toggle is blocked, so the next sensor report can schedule
        // again.
        lastRequestOrientation = UNSET
        // With the blocking feature on and a panel open, nothing else changes.
        if (features?.fullscreenFeature?.preventFullscreenWhenPanelOpen == true &&
                isDialogOpened
        ) {
        } else {
            // The open dialog is closed because fullscreen and windowed mode use different dialog
            // kinds.
            dialogListener?.close()
            // A forced orientation sets fullscreen directly: LANDSCAPE or REVERSE_LANDSCAPE enter
            // it, and any other value, PORTRAIT for example, leaves it. With no forced value the
            // current mode flips.
            controls.isFullScreen =
                    forceToOrientation?.run { this == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || this == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE }
                            ?: !controls.isFullScreen
            adPauseView.isFullScreen = controls.isFullScreen

            // Only the sensor runnable passes true, so button toggles send FULLSCREEN button
            // events and no orientation event.
            if (sendOrientationHit) {
                fireUiEvent(
                        if (controls.isFullScreen) {
                            PlayerOrientation.FULLSCREEN_ENTER
                        } else {
                            PlayerOrientation.FULLSCREEN_EXIT
                        }
                )
            }

            // Leaving fullscreen closes the POI list; the poi button is then told the new mode.
            if (!controls.isFullScreen) hidePoiListView()
            poiButton.onOrientationChanged(controls.isFullScreen)
            manageFullscreenViewParameters(controls.isFullScreen, forceToOrientation)
            setPlayerContainerBottomMargin(controls.isFullScreen)
            // Both margins follow the new mode after the window parameters are applied.
            setWeakConnectionLoadingMessageBottomMargin(controls.isFullScreen)
        }
    }

    private fun updateUiAfterUnBind() {
        shutter.visibility = View.VISIBLE
    }

    /**
     * Reads lastRequestOrientation when it runs, so the latest orientation reported during the
     * delay wins.
     */
    private val toggleFullScreenWindowRunnable = Runnable {
        toggleFullScreenWindow(lastRequestOrientation, true)
    }

    companion object {
        /**
         * Marks that no delayed rotation is pending.
         */
        private const val UNSET = -1
        private const val DEVICE_AUTO_ROTATION_ON = 1
        private const val DEVICE_AUTO_ROTATION_OFF = 0
        /**
         * How long a rotation must wait before fullscreen toggles, so several sensor reports
         * collapse into one toggle.
         */
        private const val DEVICE_ROTATION_DELAY_MS = 400L
    }
}
