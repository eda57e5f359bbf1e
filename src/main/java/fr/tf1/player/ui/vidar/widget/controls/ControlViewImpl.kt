/*
 * Renders the player's control overlay and sends every user action from it to
 * `controlActionListener`. `updateUiSkinModel` is the main entry point: it stores the view model,
 * then sets the visibility, labels, play/pause icon, duration, progress and buffer of each control
 * from the skin model. Progress callbacks and seek-bar drags share the seek bar, which counts
 * whole seconds; the `isSeeking` flag stops player progress from overwriting a drag in progress.
 * Setting `isFullScreen` swaps `orientationData`, and its dimension resource ids then drive the
 * margins, guidelines, padding and button sizes. Most helpers read `uiSkinViewModel`, so they do
 * little until a model has been applied.
 */
package fr.tf1.player.ui.vidar.widget.controls

import android.content.Context
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat

import com.google.android.gms.cast.framework.CastButtonFactory

import fr.tf1.player.ui.vidar.R
import fr.tf1.player.api.cast.ChromecastManager
import fr.tf1.player.api.feature.FeatureTimeline
import fr.tf1.player.api.logging.PlayerLogger
import fr.tf1.player.api.model.ConnectionState
import fr.tf1.player.api.model.ItemChangedReason
import fr.tf1.player.api.model.PlayerItem
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.model.PreviewSeekInfo
import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.chromecast.ui.controller.dialog.CustomMediaRouteDialogFactory
import fr.tf1.player.skin.model.UISkinGestureMode
import fr.tf1.player.skin.model.UISkinLabelState
import fr.tf1.player.skin.model.UISkinModelAdvert
import fr.tf1.player.skin.model.UISkinModelPOI
import fr.tf1.player.skin.model.UISkinModelVOD
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.ui.loki.widget.previewseek.PreviewLayout
import fr.tf1.player.ui.vidar.widget.ControlActionListener
import fr.tf1.player.ui.vidar.widget.brightness.BrightnessBar
import fr.tf1.player.ui.vidar.widget.cast.button.CastButton
import fr.tf1.player.ui.vidar.widget.fullscreen.FullscreenData
import fr.tf1.player.ui.vidar.widget.fullscreen.OrientationData
import fr.tf1.player.ui.vidar.widget.fullscreen.PortraitData
import fr.tf1.player.ui.vidar.widget.hd.HdPanelListener
import fr.tf1.player.ui.vidar.widget.hd.HdPanelViewImpl
import fr.tf1.player.ui.vidar.widget.previewseek.PreviewSeekBarView

import kotlin.math.abs
import kotlin.properties.Delegates

/**
 * Player control view: play/pause, previous/next and replay buttons, a seek bar with
 * optional preview, elapsed and total time, fullscreen, track selection, playlist,
 * playback speed, cast, HD panel and brightness controls.
 *
 * [ControlViewImpl] inflates the R.layout.tf1_player_vidar_control_view layout resource.
 * Its display is driven by [updateUiSkinModel].
 */
internal class ControlViewImpl @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ControlView, HdPanelListener {

    /**
     * Receives every user action from this view; while it is null, clicks and seeks only change
     * the local UI.
     */
    override var controlActionListener: ControlActionListener? = null

    /**
     * True between the start and end of a seek-bar drag; `onPlayerItemProgress` ignores player
     * updates while it is set, so the thumb stays under the finger.
     */
    private var isSeeking: Boolean = false

    /**
     * Live flag of the last advert whose title was laid out; null means none yet, so the next
     * advert always runs `updateAdTitle`.
     */
    private var lastAdPositionLiveValue: Boolean? = null

    /**
     * Latest model passed to `updateUiSkinModel`; most visibility helpers treat null as "controls
     * not hidden".
     */
    override var uiSkinViewModel: UISkinViewModel? = null

    /**
     * Supplies the dimension and drawable ids for the current mode: `FullscreenData` in
     * fullscreen, otherwise `PortraitData` built with the configured timeline position.
     */
    override var orientationData: OrientationData
    /**
     * The observer runs only on a real change, so setting the same value twice does not rebuild
     * the layout; `orientationData` is replaced before `onFullScreenChanged` reads it.
     */
    override var isFullScreen: Boolean by Delegates.observable(false) { _, oldFullScreen, newFullScreen ->
        if (newFullScreen != oldFullScreen) {
            orientationData = if (newFullScreen) {
                FullscreenData
            } else {
                // Falls back to a bottom timeline when no model or feature config is available.
                PortraitData(uiSkinViewModel?.player?.feature?.uiControls?.notFullscreenTimeline ?: FeatureTimeline.BOTTOM())
            }
            onFullScreenChanged(newFullScreen)
        }
    }

    /**
     * The views below come from the inflated control layout, so they must only be used after
     * `inflate` in `init`.
     */
    private val parentConstraintLayout: ConstraintLayout by fr.tf1.player.ui.vidar.util.bindView(this, R.id.tf1_player_parent_constraint_layout)
    private val titleView: TextView by fr.tf1.player.ui.vidar.util.bindView(this, R.id.tf1_player_title)
    private val adTitleView: TextView by fr.tf1.player.ui.vidar.util.bindView(this, R.id.tf1_player_ad_title)
    private val previousButton: ImageButton by fr.tf1.player.ui.vidar.util.bindView(this, R.id.tf1_player_previous_button)
    private val playPauseButton: ImageButton by fr.tf1.player.ui.vidar.util.bindView(this, R.id.tf1_player_play_pause_button)
    private val nextButton: ImageButton by fr.tf1.player.ui.vidar.util.bindView(this, R.id.tf1_player_next_button)
    private val replayButton: ImageButton by fr.tf1.player.ui.vidar.util.bindView(this, R.id.tf1_player_replay_button)
    private val errorMessage: TextView by fr.tf1.player.ui.vidar.util.bindView(this, R.id.tf1_player_error_message)
    private val shortForward :ImageView by fr.tf1.player.ui.vidar.util.bindView(this, R.id.plus_10)
    private val shortBackward :ImageView by fr.tf1.player.ui.vidar.util.bindView(this, R.id.minus_10)
    private val bottomBarGradient: View by fr.tf1.player.ui.vidar.util.bindView(this, R.id.tf1_player_bottom_bar_gradient)
    private val elapsedTimeView: TextView by fr.tf1.player.ui.vidar.util.bindView(this, R.id.tf1_player_elapsedTime)
    private val totalTimeView: TextView by fr.tf1.player.ui.vidar.util.bindView(this, R.id.tf1_player_totalTime)
    private val separatorTimeView: TextView by fr.tf1.player.ui.vidar.util.bindView(this, R.id.tf1_player_time_separator)
    private val fullScreenButton: ImageButton by fr.tf1.player.ui.vidar.util.bindView(this, R.id.tf1_player_fullscreen_button)
    private val trackSelectionButton: ImageButton by fr.tf1.player.ui.vidar.util.bindView(this, R.id.tf1_player_track_selection_button)
    private val playlistButton: ImageButton by fr.tf1.player.ui.vidar.util.bindView(this, R.id.tf1_player_playlist_button)
    private val playbackSpeedButton: TextView by fr.tf1.player.ui.vidar.util.bindView(this, R.id.tf1_player_playbackspeed_textview)
    private val previewSeekBarView: PreviewSeekBarView  by fr.tf1.player.ui.vidar.util.bindView(this, R.id.tf1_player_preview_seekbar_view)
    private val mediaRouteButton: CastButton by fr.tf1.player.ui.vidar.util.bindView(this, R.id.media_route_button)
    private val castingTargetContainer: FrameLayout by fr.tf1.player.ui.vidar.util.bindView(this, R.id.cover_casting_target_container)
    private val castingTargetTextView: TextView by fr.tf1.player.ui.vidar.util.bindView(this, R.id.cover_casting_target)

    //HD
    private val hdIconButton: ImageButton by fr.tf1.player.ui.vidar.util.bindView(this, R.id.tf1_player_hd_pass_textview)
    /**
     * Its visibility is checked in `onHdButtonClicked` to decide between showing and hiding the
     * panel.
     */
    private val hdPanelView: HdPanelViewImpl by fr.tf1.player.ui.vidar.util.bindView(this, R.id.tf1_player_vidar_hd_panel)

    //Seekbar layouts
    private val guideLineBottomActions: Guideline by fr.tf1.player.ui.vidar.util.bindView(this, R.id.guideline_bottom_actions)
    /**
     * Both guidelines are moved in `updateBottomBarDisplay` to position the action row and the
     * seek bar for the current mode.
     */
    private val guideLineSeekbar: Guideline by fr.tf1.player.ui.vidar.util.bindView(this, R.id.guideline_seekbar)

    private val liveTag : TextView by fr.tf1.player.ui.vidar.util.bindView(this, R.id.tf1_player_live_tag)
    private val environmentTag : TextView by fr.tf1.player.ui.vidar.util.bindView(this, R.id.tf1_player_env_tag)
    private val brightnessBar: BrightnessBar by fr.tf1.player.ui.vidar.util.bindView(this, R.id.tf1_player_brightness_bar)

    /**
     * Two prepared placements for the advert label: anchored to the parent's end for non-live
     * adverts, to the parent's start for live ones; `updateAdTitle` swaps between them.
     */
    private lateinit var originalAdLabelLayoutParams: ConstraintLayout.LayoutParams
    private lateinit var liveAdLabelLayoutParams: ConstraintLayout.LayoutParams


    // region View life cycle

    init {
        // `uiSkinViewModel` is always null during construction, so the initial data always uses
        // `FeatureTimeline.BOTTOM()`.
        orientationData = PortraitData(uiSkinViewModel?.player?.feature?.uiControls?.notFullscreenTimeline ?: FeatureTimeline.BOTTOM())

        // Inflation comes first because every bound view used below lives in this layout.
        inflate(context, R.layout.tf1_player_vidar_control_view, this)
        val adStringSpannable = SpannableString(context.getString(R.string.tf1_player_ad_label))
        // Applies the bold typeface span to the first five characters of the advert label; the
        // resource string must be at least five characters long, or `setSpan` throws.
        adStringSpannable.setSpan(TypefaceSpan("opensans_bold.ttf"), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        adTitleView.text = adStringSpannable
        // Both layout-param copies start from the inflated label params and differ only in which
        // parent edge the label is attached to.
        originalAdLabelLayoutParams = ConstraintLayout.LayoutParams(adTitleView.layoutParams).apply {
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.UNSET
        }
        liveAdLabelLayoutParams = ConstraintLayout.LayoutParams(adTitleView.layoutParams).apply {
            endToEnd = ConstraintLayout.LayoutParams.UNSET
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        }
        // The seek bar counts seconds; its listener turns positions into milliseconds before
        // calling the listener.
        seekBar.setOnSeekBarChangeListener(PreviewSeekBarChangeListener())
        brightnessBar.brightnessSeekBar.setOnSeekBarChangeListener(BrightnessSeekBarChangeListener())
        // Seeds the brightness bar with the system brightness setting (0 to 255), or with 0 if the
        // setting cannot be read.
        val curBrightnessValue = Settings.System.getInt(
          context.contentResolver,
          Settings.System.SCREEN_BRIGHTNESS, 0
        )
        brightnessBar.brightnessSeekBar.progress = curBrightnessValue
        fullScreenButton.setOnClickListener { onFullScreenButtonClicked() }
        trackSelectionButton.setOnClickListener { onTrackSelectionButtonClicked() }
        playlistButton.setOnClickListener { onPlaylistButtonClicked() }
        playbackSpeedButton.setOnClickListener { onPlaybackSpeedButtonClicked() }
        playPauseButton.setOnClickListener { onPlayPauseButtonClicked() }
        previousButton.setOnClickListener { onPreviousButtonClicked() }
        nextButton.setOnClickListener { onNextButtonClicked() }
        replayButton.setOnClickListener { onReplayButtonClicked() }
        hdIconButton.setOnClickListener { onHdButtonClicked() }
        hdPanelView.hdListener = this

        // Moves the thumb back ten seconds (the SeekBar clamps at 0) and reports the new position
        // in ms; for example, 35 becomes 25, which is reported as 25000.
        shortBackward.setOnClickListener {
            seekBar.progress -= 10
            controlActionListener?.shortBackward(seekBar.progress * 1000L)
        }

        // Same as above but forward; the SeekBar clamps at `max`, which `setDurationInSeconds`
        // sets to the duration.
        shortForward.setOnClickListener {
            seekBar.progress += 10
            controlActionListener?.shortForward(seekBar.progress * 1000L)
        }

            // A tap on the view toggles the controls
            setOnClickListener {
                // Fires only for taps on the view itself; child buttons handle their own clicks.
                controlActionListener?.onToggleControlClicked()
            }

        // Uses the custom route dialog, and sends cast clicks to the listener so the host can
        // react.
        mediaRouteButton.setDialogFactory(CustomMediaRouteDialogFactory())
        mediaRouteButton.castingClickAction = {
           controlActionListener?.onCastButtonClicked()
        }
    }
    // endregion

    // region Xml attributes helpers

    private val seekBar: SeekBar
        get() = previewSeekBarView.seekBar


    // endregion

    // region View display and behavior

    private fun onFullScreenChanged(isFullscreen: Boolean) {
        // Stores the mode in the view model first; `updateUiSkinModel` later reads
        // `isLandscapeMode` to choose the seek-bar skin.
        uiSkinViewModel?.isLandscapeMode = isFullscreen
        // The calls below all read `orientationData`, which the `isFullScreen` observer has
        // already replaced.
        fullScreenButton.setImageResource(orientationData.fullscreenButtonImageId)
        updateBottomBarDisplay()
        previewSeekBarView.onFullScreenChanged(isFullscreen)
        updateBottomMargin()
        updateControlButtonSize()
    }

    /**
     * Only forwards to the interface's default behaviour.
     */
    override fun onPoiButtonClicked() {
        super.onPoiButtonClicked()
    }

    override fun onMyTF1MaxButtonClicked() {
        controlActionListener?.onMyTF1MaxButtonClicked()
    }

    override fun onPlayerConnectionStateChanged(connectionState: ConnectionState) {
        // No-op
    }

    override fun onVideoAspectRatioChanged(widthHeightRatio: Float) {
        // No-op
    }

    override fun onPlayerItemChanged(item: PlayerItem, reason: ItemChangedReason) {
        // No-op
    }

    override fun onStartLoadVideo(mediaSource: MediaSource) {
        // No-op
    }

    override fun onPlayerResume() {
        super.onPlayerResume()
    }


    /**
     * Applies a full skin model; called on each model change, it recomputes visibility from
     * scratch, so calling it repeatedly has no cumulative effect on visibility.
     */
    override fun updateUiSkinModel(model: UISkinViewModel) {
        // On the first model, lay out the bottom bar once, because `onFullScreenChanged` may never
        // have run yet.
        if (this.uiSkinViewModel == null) {
            updateBottomBarDisplay()
        }

        this.uiSkinViewModel = model

        // Run after the assignment above, since the helpers read `uiSkinViewModel` rather than
        // `model`.
        applyTitleLabelState(model.skinModel.titleLabel)

        applyLabelState(errorMessage, model.skinModel.errorLabel)

        applyVisibility(fullScreenButton, model.skinModel.fullScreenButton)

        applyVisibility(trackSelectionButton, model.skinModel.trackSelectionButton)

        updatePlaybackSpeedButtonVisibility()

        updatePanelVisibility()

        // The cast framework setup on the route button is done only once per view instance.
        if (!mediaRouteButton.isSetup) {
            CastButtonFactory.setUpMediaRouteButton(context.applicationContext, mediaRouteButton)
            mediaRouteButton.isSetup = true
        }

        applyVisibility(mediaRouteButton, model.skinModel.castButton)

        mediaRouteButton.updateUiSkinModel(model)

        // Shows the "casting to" banner when the player is casting, or when an error is shown
        // during a connected cast session.
        displayCastingTarget(errorLabel = model.skinModel.errorLabel)

        updatePanelVisibility()

        applyVisibility(hdIconButton, model.skinModel.isHdDisplayable)

        applyVisibility(playlistButton, model.skinModel.playlistButton)

        // Transport buttons use INVISIBLE instead of GONE, so the chain keeps its spacing and
        // play/pause stays centred.
        applyVisibilityForChain(previousButton, model.skinModel.previousButton)
        applyVisibilityForChain(playPauseButton, model.skinModel.playPauseButton)
        applyVisibilityForChain(nextButton, model.skinModel.nextButton)

        applyVisibility(replayButton,
                        model.skinModel.reloadButton ||
                        model.skinModel.retryButton)

        applyVisibility(bottomBarGradient, model.skinModel.bottomBarGradient)

        applyVisibility(seekBar, model.skinModel.timeProgress)

        applyVisibility(totalTimeView, model.skinModel.totalTimeView)
        applyVisibility(separatorTimeView, model.skinModel.totalTimeView)

        // INVISIBLE rather than GONE keeps the elapsed time's space, which the environment tag may
        // be anchored to in `updateEnvTagConstraint`.
        elapsedTimeView.visibility = if (!model.isControlsHidden && model.skinModel.elapsedTimeView) {
            View.VISIBLE
        }
        else{
            View.INVISIBLE
        }

        applyVisibility(liveTag, model.skinModel.liveTag)

        applyLabelState(environmentTag, model.skinModel.envTag)

        // Must run after `environmentTag` visibility is set, because it clones the layout's
        // current constraints.
        updateEnvTagConstraint()

        applyVisibility(shortBackward, model.skinModel.shortSeekBackward)
        applyVisibility(shortForward, model.skinModel.shortSeekForward)

        applyVisibility(brightnessBar, model.skinModel.isBrightnessBarDisplayable)

        // Unlike the other controls, this ignores `isControlsHidden`.
        previewSeekBarView.updateVisibility(if (model.skinModel.previewSeek) View.VISIBLE else View.GONE)

        if (model.skinModel.isPlaying) {
            playPauseButton.setImageResource(R.drawable.tf1_player_ic_pause)
        } else {
            playPauseButton.setImageResource(R.drawable.tf1_player_ic_play)
        }

        // Runs after the total-time visibility above, so a null duration hides the total time and
        // separator even when the skin allows them.
        setDurationInMs(model.player.content.durationInMs)
        setProgressInMs(model.player.content.currentItem.progressMs)
        updateBufferProgress()
        // Reads `isLandscapeMode`, which `onFullScreenChanged` sets.
        previewSeekBarView.updateSeekBarSkin(uiSkinViewModel?.isLandscapeMode ?: false)
    }


    /**
     * Called repeatedly during playback; both values come from the item, so the seek bar's `max`
     * follows the current item's duration.
     */
    override fun onPlayerItemProgress(item: PlayerItem, progressInMs: Long) {
        // Skipped during a drag so the player does not pull the thumb back while the user moves
        // it.
        if (isSeeking) {
            return
        }
        setDurationInMs(item.durationMs)
        setProgressInMs(progressInMs)
        updateBufferProgress()
    }


    override fun onPlayerNewContentStartLoading(model: UISkinViewModel) {
        // Forgets the last advert layout so the next advert's title placement is always applied.
        lastAdPositionLiveValue = null
    }

    override fun onPreviewSeekInfoChanged(previewSeekInfo: PreviewSeekInfo) {
        // Preview seeking is set up only for VOD and playlist items; other item types and a null
        // model leave the preview unchanged.
        when(uiSkinViewModel?.player?.content?.currentItem) {
            is  PlayerItem.VOD,
            is  PlayerItem.PLAYLIST -> {
                inflatePreviewLayout(previewSeekInfo.hasPreviewImagesAvailable)
                // Called after `inflatePreviewLayout` so the preview view works with the layout
                // that was just inflated.
                previewSeekBarView.init()
            }
            else -> {
                // Do nothing
            }
        }
    }

    override fun seekInProgress() {
        // `isPreviewSeekEnabled` is nullable, so a missing config counts as disabled and the hide
        // timer is rescheduled.
        if (isPreviewSeekEnabled() == true) {
            uiSkinViewModel?.cancelTimerForControls()
        } else {
            uiSkinViewModel?.scheduleTimerForControls()
        }
    }

    /**
     * In ADVERT gesture mode, returning false leaves the touch unconsumed, so taps on the overlay
     * do not toggle controls.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Touches are not handled while an advert is displayed
        if (uiSkinViewModel?.skinModel?.gestureMode == UISkinGestureMode.ADVERT) {
            return false
        }
        return super.onTouchEvent(event)
    }

    // endregion

    // region View Calculation & format
    private fun setProgressInMs(progressInsMs: Long?) {
        // Converts ms to whole seconds by truncation, for example 125900 ms becomes 125 s; a null
        // progress resets to 0.
        if (progressInsMs != null) {
            setProgressInSeconds((progressInsMs / 1000).toInt())
        } else {
            setProgressInSeconds(0)
        }
    }

    /**
     * Keeps the elapsed-time text and the thumb in the same units (seconds).
     */
    private fun setProgressInSeconds(progressInSeconds: Int) {
        elapsedTimeView.text = timeToFormattedString(progressInSeconds)
        seekBar.progress = progressInSeconds
    }

    /**
     * A null duration sets `max` to 0 and hides the total time and separator, because there is no
     * end to show.
     */
    private fun setDurationInMs(durationInMs: Long?) {
        if (durationInMs != null) {
            setDurationInSeconds((durationInMs / 1000).toInt())
        } else {
            setDurationInSeconds(0)
            applyVisibility(totalTimeView, false)
            applyVisibility(separatorTimeView, false)
        }
    }

    /**
     * `seekBar.max` in seconds bounds both dragging and the ±10 second buttons.
     */
    private fun setDurationInSeconds(durationInSeconds: Int) {
        totalTimeView.text  = timeToFormattedString(durationInSeconds)
        seekBar.max = durationInSeconds

    }
    // endregion
    // region View private helpers
    /**
     * Re-inflate the preview layout (normal seekBar which displays position time or image seekBar which displays preview image and position time)
     */
    private fun inflatePreviewLayout(hasPreviewUrl: Boolean) {
        // Chooses an image preview when preview images exist, otherwise a time-only preview.
        previewSeekBarView.inflatePreview(if (hasPreviewUrl) PreviewLayout.ImagePreview else PreviewLayout.TimePreview)
    }
    /**
     * Turns the buffered position from ms into the seconds the seek bar uses; when no buffered
     * position is known, the secondary progress keeps its last value.
     */
    private fun updateBufferProgress() {
        uiSkinViewModel?.player?.content?.currentItem?.contentBufferedPositionInMs?.also { contentBufferedPosition ->
            seekBar.secondaryProgress = (contentBufferedPosition.toLong() / 1000).toInt()
        }
    }
    /**
     * this method is used to force refreshing buttons' size
     */
    private fun updateControlButtonSize() {
        // Play/pause and replay share the primary size, while the ±10 second buttons take the
        // secondary size of the current mode.
        val buttonPlaySizes = resources.getDimensionPixelSize(orientationData.playPauseButtonSizeId)
        listOf(playPauseButton, replayButton).forEach {
            // Reassigning `layoutParams` requests a new layout, so the new size takes effect.
            it.layoutParams = it.layoutParams.apply {
                width = buttonPlaySizes
                height = buttonPlaySizes
            }
        }

        val secondaryButtonSize = resources.getDimensionPixelSize(orientationData.secondaryButtonSizeId)
        listOf(shortBackward, shortForward).forEach {
            it.layoutParams = it.layoutParams.apply {
                width = secondaryButtonSize
                height = secondaryButtonSize
            }
        }
    }


    /**
     * When controls are hidden, the label is hidden too, except on advert skins, whose labels stay
     * driven by `labelState`.
     */
    private fun applyLabelState(textView: TextView, labelState: UISkinLabelState) {
        if (uiSkinViewModel?.isControlsHidden == true &&
            uiSkinViewModel?.skinModel is UISkinModelAdvert == false
        ) {
            textView.visibility = View.GONE
            return
        }

        when (labelState) {
            UISkinLabelState.GONE -> textView.visibility = View.GONE
            is UISkinLabelState.VISIBLE -> {
                textView.text = labelState.text
                textView.visibility = View.VISIBLE
            }
        }
    }


    /**
     * On advert skins, shows the advert label in place of the title; otherwise shows the title
     * only for POI items, under the same rules as other labels.
     */
    private fun applyTitleLabelState(labelState: UISkinLabelState) {
        var item : PlayerItem? = null
        if (uiSkinViewModel?.skinModel is UISkinModelAdvert) {
            val newAdPositionLive = uiSkinViewModel?.player?.content?.isLive ?: false
            // Moves and restyles the advert label only when the live flag changes, or after a
            // reset to null.
            if (newAdPositionLive != lastAdPositionLiveValue) {
                lastAdPositionLiveValue = newAdPositionLive
                updateAdTitle(newAdPositionLive)
            }
            titleView.visibility = View.GONE
            adTitleView.visibility = View.VISIBLE
        } else {
            adTitleView.visibility = View.GONE
            item = uiSkinViewModel?.player?.content?.currentItem
            when(item) {
                is PlayerItem.POI -> {
                    applyLabelState(titleView, labelState)
                }
                else -> titleView.visibility = View.GONE
            }
        }
    }

    /**
     * GONE both when the skin hides the control and when all controls are hidden; for example, a
     * visible button becomes GONE if `isControlsHidden` is true.
     */
    private fun applyVisibility(view: View, isVisible: Boolean) {
        view.visibility = computeVisibility(isVisible)
    }

    private fun computeVisibility(isVisible: Boolean): Int {
        val isControlsHidden = uiSkinViewModel?.isControlsHidden ?: false
        return if (isControlsHidden || !isVisible) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Same rule as `computeVisibility`, but yields INVISIBLE so views in a layout chain keep their
     * space.
     */
    private fun applyVisibilityForChain(view: View, isVisible: Boolean) {
        view.visibility = computeVisibilityForChain(isVisible)
    }

    private fun computeVisibilityForChain(isVisible: Boolean): Int {
        val isControlsHidden = uiSkinViewModel?.isControlsHidden ?: false
        return if (isControlsHidden || !isVisible) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    /**
     * This only hides the HD panel, when controls are hidden or the view is not fullscreen;
     * showing it happens only from `onHdButtonClicked`.
     */
    private fun updatePanelVisibility(){
        if (uiSkinViewModel?.isControlsHidden==true || !isFullScreen){
            hdPanelView.hide()
        }
    }

    /**
     * Live adverts put the label at the start edge with a right-rounded background; other adverts
     * put it at the end edge with a left-rounded one.
     */
    private  fun updateAdTitle(isLive : Boolean) {
        adTitleView.layoutParams = if(isLive) liveAdLabelLayoutParams else originalAdLabelLayoutParams
        adTitleView.background = ContextCompat.getDrawable(context,
          if(isLive) R.drawable.tf1_player_background_one_rounded_corner_right
        else R.drawable.tf1_player_background_one_rounded_corner_left)
    }

    /**
     * this method is used to force refreshing buttons' bottom margin
     */
    private fun updateBottomMargin(){
        // Applies the current mode's bottom margin to the centre buttons, the error message and
        // the ±10 second buttons.
        val bottomMargin =  context.resources.getDimensionPixelSize(orientationData.bottomMarginId)
        listOf(previousButton,
                playPauseButton,
                nextButton,
                replayButton,
                errorMessage,
                shortForward,
                shortBackward
        )
                .forEach { setBottomMargin(it, bottomMargin) }
    }

    /**
     * Each view passed in must be a child of a ConstraintLayout, or the cast fails; reassigning
     * the params makes the change take effect.
     */
    private fun setBottomMargin(view: View, bottomMargin: Int) {
        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.bottomMargin = bottomMargin
        view.layoutParams = layoutParams
    }

      /**
       * fullscreen / portrait constraint layout management
       */
      private fun updateBottomBarDisplay() {
          //Margin
          val bottomMargin = resources.getDimensionPixelSize(orientationData.playerMarginId)
          // The fullscreen button's end margin and the elapsed time's start margin both use the
          // mode's player margin.
          fullScreenButton.let { elem ->
              (elem.layoutParams as ConstraintLayout.LayoutParams).marginEnd = bottomMargin
          }
          elapsedTimeView.let { elem ->
              (elem.layoutParams as ConstraintLayout.LayoutParams).marginStart = bottomMargin
          }

          // Guidelines
          resources.getDimensionPixelSize(orientationData.guidelinePositionId).let { pixelMargin ->
              guideLineBottomActions.setGuidelineEnd(pixelMargin)
          }
          // Guideline positions are offsets from the parent's bottom (guideline end), taken from
          // the current mode's resources.
          resources.getDimensionPixelSize(orientationData.seekBarGuidelinePositionId).let { pixelMargin ->
              guideLineSeekbar.setGuidelineEnd(pixelMargin)
          }
          // Horizontal padding only; top and bottom padding are reset to 0.
          resources.getDimensionPixelSize(orientationData.paddingFullscreenId).let { paddingFullEnd ->
              previewSeekBarView.setPadding(paddingFullEnd, 0, paddingFullEnd, 0)
          }

      }

    /**
     * Anchors the environment tag above the elapsed time for VOD and POI skins, above the bottom actions otherwise
     */
    private fun updateEnvTagConstraint() {
        // Does nothing until a model is present; the clone copies the current constraints, so only
        // the environment tag's bottom anchor changes.
        uiSkinViewModel?.let { viewModel ->
            val constraintSet = ConstraintSet()
            constraintSet.clone(parentConstraintLayout)
            val margin = resources.getDimensionPixelSize(R.dimen.tf1_player_margin_8)
            // Non-VOD, non-POI skins anchor the tag to the bottom-actions guideline, while VOD and
            // POI skins anchor it above the elapsed time.
            if (viewModel.skinModel !is UISkinModelVOD && viewModel.skinModel !is UISkinModelPOI) {
                constraintSet.connect(environmentTag.id, ConstraintSet.BOTTOM, R.id.guideline_bottom_actions, ConstraintSet.TOP, margin)
            } else {
                constraintSet.connect(environmentTag.id, ConstraintSet.BOTTOM, R.id.tf1_player_elapsedTime, ConstraintSet.TOP, margin)
            }
            constraintSet.applyTo(parentConstraintLayout)
        }
    }

    /**
     * Adaption of the position of the HD panel : alignement of the right arrow with the HD button
     */
    private fun defineHdPanelConstraint(){
        // Places the panel so that its arrow points at the HD button, keeping the panel inside the
        // view's width.
        val panelWidth = context.resources.getDimensionPixelSize(R.dimen.tf1_player_vidar_hd_panel_width)
        val rightMargin = context.resources.getDimensionPixelSize(R.dimen.tf1_player_margin_8)
        // Largest usable panel position when the panel keeps `rightMargin` from the right edge.
        val maxMarginPosition = width - panelWidth - rightMargin
        // Panel start position if the panel were centred under the button; for example, with width
        // 1000, panel 300 and margin 20, the limit is 680, and a button at x 800 gives 650.
        val center = hdIconButton.x-panelWidth/2

        (hdPanelView.layoutParams as ConstraintLayout.LayoutParams).apply {
            // In the example, 650 < 680, so the end margin is 30 and the arrow sits at the panel's
            // middle, adjusted by half the button width and the margin.
            if (center < maxMarginPosition) {
                hdPanelView.setArrowMargin(panelWidth/2-hdIconButton.width/2+rightMargin)
                marginEnd = maxMarginPosition - center.toInt()
            } else {
                // Otherwise the panel sticks to the right margin and the arrow is measured back
                // from the button position to the right edge.
                hdPanelView.setArrowMargin((width-hdIconButton.x).toInt()-hdIconButton.width/2-rightMargin)
                marginEnd = rightMargin
            }
            hdPanelView.layoutParams = this
        }
    }

    /**
     * Nullable result; callers compare it with `true`, so a missing config counts as disabled.
     */
    private fun isPreviewSeekEnabled() = uiSkinViewModel?.player?.feature?.uiControls?.previewSeek

    private fun displayCastingTarget(errorLabel: UISkinLabelState? = null) {
        // Shown while the player is casting, or when an error is visible during a connected cast
        // session.
        if ((errorLabel is UISkinLabelState.VISIBLE && ChromecastManager.isCastSessionConnected()) || uiSkinViewModel?.player?.content?.state is PlayerState.CASTING){
            castingTargetContainer.visibility = VISIBLE

            // Falls back to a generic "TV" label when the session or device name is unavailable.
            val deviceName = if (ChromecastManager.getCastSession()?.castDevice?.friendlyName == null) {
                "TV"
            } else {
                ChromecastManager.getCastSession()?.castDevice?.friendlyName
            }

            // The target text is the localised prefix followed by the device name.
            castingTargetTextView.text = context.getString(R.string.tf1_player_cast_target_text) + " " + deviceName
        } else {
            castingTargetContainer.visibility = GONE
        }
    }

    // endregion

    //region View listeners
    private fun onTrackSelectionButtonClicked() {
        controlActionListener?.onTrackSelectionButtonClicked()
    }

    private fun onPlaylistButtonClicked() {
        controlActionListener?.onPlaylistButtonClicked()
    }
    private fun onPlaybackSpeedButtonClicked() {
        controlActionListener?.onPlaybackSpeedButtonClicked()
    }

    private fun onPreviousButtonClicked() {
        controlActionListener?.goBackward()
    }

    private fun onNextButtonClicked() {
        controlActionListener?.goForward()
    }

    private fun onPlayPauseButtonClicked() {
        controlActionListener?.performPlayPause()
    }

    private fun onFullScreenButtonClicked() {
        controlActionListener?.onFullScreenButtonClicked()
    }

    private fun onHdButtonClicked(){
        // Hidden panel: it is positioned from the current width and button position, then the
        // listener is notified and the panel is shown; any other state hides it.
        if(hdPanelView.visibility == GONE){
            defineHdPanelConstraint()
            controlActionListener?.onHdButtonClicked()
            hdPanelView.show()
        }else{
            hdPanelView.hide()
        }
    }

    private fun onReplayButtonClicked() {
        // After the content has ended the button replays it; in any other state it retries, which
        // matches its visibility for either reload or retry.
        if (uiSkinViewModel?.player?.content?.state == PlayerState.ENDED) {
            controlActionListener?.replay()
        } else {
            controlActionListener?.retry()
        }
    }


    /**
     * Hidden when controls are hidden or speed is not displayable; with no player, the button
     * keeps its current text and visibility.
     */
    private fun updatePlaybackSpeedButtonVisibility() {
        // Vérifier si les contrôles doivent être affichés
        val shouldSkipControls = uiSkinViewModel?.isControlsHidden == true

        // Vérifier si le bouton de vitesse doit être affiché
        val isPlaybackSpeedDisplayable = uiSkinViewModel?.skinModel?.isPlaybackSpeedDisplayable == true

        // Si les contrôles sont masqués ou que la vitesse de lecture ne peut pas être affichée
        if (shouldSkipControls || !isPlaybackSpeedDisplayable) {
            playbackSpeedButton.visibility = View.GONE // Masquer le bouton
            return // Sortir de la méthode si l'une des conditions est vraie
        }

        // Obtenir la vitesse de lecture actuelle depuis le lecteur
        val currentSpeed = uiSkinViewModel?.player?.playbackSpeed ?: return // Sans lecteur, le bouton reste inchangé

        // Formater la vitesse pour l'affichage
        val formattedSpeed = if ((currentSpeed % 1) > 0) {
            currentSpeed.toString() // Afficher la vitesse avec des décimales si nécessaire
        } else {
            currentSpeed.toInt().toString() // Afficher comme un entier
        }

        // Mettre à jour le texte du bouton avec la vitesse formatée
        playbackSpeedButton.text = "${formattedSpeed}x" // Ajout de 'x' pour indiquer la vitesse
        playbackSpeedButton.visibility = View.VISIBLE // Rendre le bouton visible
    }

    /**
     * Seek listener
     */
    abstract inner class PlayerSeekBarChangeListener: SeekBar.OnSeekBarChangeListener {

        /**
         * Keeps the controls from auto-hiding while a bar is being dragged; `onStopTrackingTouch`
         * restarts the hide timer.
         */
        override fun onStartTrackingTouch(seekbar: SeekBar?) {
            uiSkinViewModel?.cancelTimerForControls()
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            uiSkinViewModel?.scheduleTimerForControls()
        }

    }

    /**
     * Drives seeking: during a drag it updates the text, the preview and the listener with
     * positions in ms, and only `onStopTrackingTouch` commits the seek.
     */
    inner class PreviewSeekBarChangeListener: PlayerSeekBarChangeListener() {

        /**
         * Preview images come from the VOD item, or from the playlist entry's video item; other
         * item types load nothing.
         */
        private fun updatePreviewSeekView(progress: Int) {
            val currentItem = uiSkinViewModel?.player?.content?.currentItem
            when(currentItem) {
                    is PlayerItem.PLAYLIST -> previewSeekBarView.loadImage(progress, currentItem.item.videoItem)
                    is PlayerItem.VOD -> previewSeekBarView.loadImage(progress, currentItem.item)
            }
        }

        /**
         * Programmatic progress changes are ignored, so progress updates from the player do not
         * loop back as seeks.
         */
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                if(uiSkinViewModel?.player?.feature?.uiControls?.previewSeek == true) {
                    updatePreviewSeekView(progress);
                }
                // Seconds become ms for the listener; for example, progress 90 is reported as
                // 90000.
                controlActionListener?.seekInProgress(progress * 1000L)
                setProgressInSeconds(progress)
                updateBufferProgress()
            }
        }

        /**
         * `isSeeking` is set before any listener call, so player progress arriving meanwhile is
         * ignored.
         */
        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            super.onStartTrackingTouch(seekBar)
            isSeeking = true
            if(uiSkinViewModel?.player?.feature?.uiControls?.previewSeek == true) {
                // With preview seek, playback is paused during the drag and resumed in
                // `onStopTrackingTouch`.
                uiSkinViewModel?.player?.pause()
            }
            controlActionListener?.onSeekStart()
            controlActionListener?.seekInProgress((seekBar?.progress ?: 0) * 1000L)
        }

        /**
         * Order matters: `isSeeking` is cleared, the UI is synced to the final thumb, then the
         * seek is committed in ms.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            super.onStopTrackingTouch(seekBar)
            isSeeking = false
            // Reads the outer view's seek bar, not the callback parameter, which may be null.
            setProgressInSeconds(this@ControlViewImpl.seekBar.progress)
            updateBufferProgress()
            controlActionListener?.performSeek(this@ControlViewImpl.seekBar.progress * 1000L)
            PlayerLogger.d("seek position ${this@ControlViewImpl.seekBar.progress.toLong()}")
            if(uiSkinViewModel?.player?.feature?.uiControls?.previewSeek == true) {
                uiSkinViewModel?.player?.play()
            }
        }
    }


    /**
     * Applies brightness to the hosting window only; the system setting is only read, in `init`.
     */
    inner class BrightnessSeekBarChangeListener: PlayerSeekBarChangeListener() {

        override fun onProgressChanged(seekbar: SeekBar?, brightness: Int, fromUser: Boolean) {
            if (fromUser) {
                // The view's context must be an AppCompatActivity, or this cast fails.
                val window = (context as AppCompatActivity).window
                val layoutParams = window.attributes

                // Maps the 0–255 range to the window's 0–1 range; for example, 128 becomes about
                // 0.5.
                layoutParams.screenBrightness = brightness / 255.toFloat()
                window.attributes = layoutParams
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            super.onStartTrackingTouch(seekBar)
            controlActionListener?.onBrightnessChangeStart()
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            super.onStopTrackingTouch(seekBar)
            controlActionListener?.onBrightnessChangeEnd()
        }
    }
    // endregion

    companion object {

        /**
         * Formats [timeInSeconds], which can be negative, into a H:mm:ss time String (mm:ss under one hour).
         */
        fun timeToFormattedString(timeInSeconds: Int): String {
            // For example, -125 becomes "-02:05", because the sign is taken off first and the
            // absolute value is formatted.
            val prefix = if (timeInSeconds < 0) "-" else ""
            return prefix + formatPositiveDuration(abs(timeInSeconds))
        }

        private fun formatPositiveDuration(timeInSeconds: Int): String {
            // Hours are not wrapped: 3725 s gives hours 1, minutes 2 and seconds 5, which formats
            // as "1:02:05".
            val hoursText = timeInSeconds / 3600
            val minutesText = timeInSeconds / 60 % 60
            val secondsText = timeInSeconds % 60
            // Under one hour only minutes and seconds are shown, zero-padded: 125 s becomes
            // "02:05".
            return if (abs(hoursText) > 0) {
                String.format(
                        "%d:%02d:%02d",
                        hoursText,
                        abs(minutesText),
                        abs(secondsText)
                )
            } else {
                String.format("%02d:%02d", minutesText, abs(secondsText))
            }
        }
    }


    // endregion

}
