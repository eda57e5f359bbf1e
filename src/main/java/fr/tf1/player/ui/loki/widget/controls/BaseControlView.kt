/*
 * Hosts the player's control overlay. Skin-model updates become Compose state (tags, time view,
 * central controls, error screen, mute and fullscreen buttons) and platform SeekBar values, and
 * user input goes back out through controlActionListener. Subclasses supply the concrete views.
 * initControls binds those views to the state holders and installs the seek and accessibility
 * listeners, so it has to run before any update can show. updateUiSkinModel does a full refresh,
 * while the progress, time-shift and new-content callbacks change only their own part. The
 * SeekBar's max and progress are in milliseconds and the time view counts seconds; minUnseekableMs
 * and isPlayingBeforeSeek are shared by the seek handlers and the short-seek buttons.
 */
package fr.tf1.player.ui.loki.widget.controls

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.SeekBar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat

import fr.tf1.player.api.PlayerError
import fr.tf1.player.api.accessibility.AccessibilityManager
import fr.tf1.player.api.accessibility.AccessibilityStateChangeListener
import fr.tf1.player.api.logging.PlayerLogger
import fr.tf1.player.api.model.BufferingReason
import fr.tf1.player.api.model.PlayPauseReason
import fr.tf1.player.api.model.PlayerItem
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.model.PreviewSeekInfo
import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.util.DateParser
import fr.tf1.player.api.util.TimeFormatterUtil
import fr.tf1.player.api.zapping.ZappingItem
import fr.tf1.player.skin.model.UISkinGestureMode
import fr.tf1.player.skin.model.UISkinLabelState
import fr.tf1.player.skin.model.UISkinModel
import fr.tf1.player.skin.model.UISkinModelAdvert
import fr.tf1.player.skin.model.UISkinModelEmpty
import fr.tf1.player.skin.model.UISkinModelError
import fr.tf1.player.skin.model.UISkinModelPIP
import fr.tf1.player.skin.model.UISkinPreviousNextButtonState
import fr.tf1.player.skin.model.isStartOverAvailable
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.skin.uiskin.UISkinViewModelListener
import fr.tf1.player.ui.common.theme.PlayerUiTheme
import fr.tf1.player.ui.common.theme.lightColors
import fr.tf1.player.ui.common.theme.styles
import fr.tf1.player.ui.common.views.ControlView
import fr.tf1.player.ui.common.views.central.MainControlParams
import fr.tf1.player.ui.common.views.central.MainControlView
import fr.tf1.player.ui.common.views.central.PlayPauseButtonState
import fr.tf1.player.ui.common.views.error.ErrorScreen
import fr.tf1.player.ui.common.views.error.ErrorScreenParams
import fr.tf1.player.ui.common.widgets.buttons.fullscreen.FullscreenButton
import fr.tf1.player.ui.common.widgets.buttons.fullscreen.FullscreenButtonParams
import fr.tf1.player.ui.common.widgets.buttons.mute.MuteButton
import fr.tf1.player.ui.common.widgets.buttons.mute.MuteButtonParams
import fr.tf1.player.ui.common.widgets.tags.TagsView
import fr.tf1.player.ui.common.widgets.tags.TagsViewParam
import fr.tf1.player.ui.common.widgets.timeview.TimeView
import fr.tf1.player.ui.common.widgets.timeview.TimeViewParams
import fr.tf1.player.ui.common.widgets.timeview.timeToFormattedString
import fr.tf1.player.ui.loki.R
import fr.tf1.player.ui.loki.widget.ControlActionListener
import fr.tf1.player.ui.loki.widget.controls.components.TopControlView
import fr.tf1.player.ui.loki.widget.previewseek.PreviewLayout
import fr.tf1.player.ui.loki.widget.previewseek.PreviewSeekBarView
import fr.tf1.player.ui.loki.widget.tooltip.TooltipListener
import fr.tf1.player.ui.loki.widget.tooltip.TooltipType
import fr.tf1.player.ui.loki.widget.weak_connection.WeakConnectionListener
import fr.tf1.player.ui.loki.widget.zapping.error.ZappingErrorActionListener

import kotlin.math.abs
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn

import fr.tf1.player.api.R as ApiR
import fr.tf1.player.ui.common.R as CommonR

/**
 * BaseControlView defines the base class for the LokiControlViews
 */
abstract class BaseControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr),
    ControlChild,
    TooltipListener,
    WeakConnectionListener,
    UISkinViewModelListener,
    AccessibilityStateChangeListener,
    ZappingErrorActionListener {

    companion object {
        const val ANIMATION_DELAY = 400L
        /**
         * Splits a count of seconds into hours, minutes and seconds, with minutes wrapped modulo
         * 60; for example, 3725 gives 1, 2 and 5. A negative input would give negative parts, so
         * the only caller passes an absolute value.
         */
        private fun convertDurationToTime(
            duration: Int,
            sendTime: (hours: Int, minutes: Int, seconds: Int) -> Unit,
        ) {
            val durationInH = duration / 3600
            val durationInMin = (duration / 60) % 60
            val durationInS = duration % 60
            sendTime(durationInH, durationInMin, durationInS)
        }

        /**
         * Builds the spoken duration text, dropping leading zero units; for example, 3725 gives "1
         * h 2 min 5 s", 125 gives "2 min 5 s" and 0 gives "0 s". Once hours are shown, zero
         * minutes still appear ("1 h 0 min 5 s"). The callback runs synchronously, so the initial
         * empty value is always replaced before return.
         */
        private fun getTimeDescription(durationInS: Int): String {
            var description = ""
            convertDurationToTime(abs(durationInS)) { hours: Int, minutes: Int, seconds: Int ->
                description = when {
                    hours > 0 -> "$hours h $minutes min $seconds s"
                    minutes > 0 -> "$minutes min $seconds s"
                    else -> "$seconds s"
                }
            }
            return description
        }
    }
    /**
     * Set by onZappingError and reused by updateErrorView as the illustration of the pass-only
     * error screen.
     */
    private var zappingErrorBackgroundUrl: String? = null

    /**
     * Read by TagsView inside composition. Every writer uses copy, so fields a writer does not
     * name keep their previous values.
     */
    private val tagsViewParamState =
        mutableStateOf(
            TagsViewParam(),
        )

    /**
     * progress and durationTotal here are whole seconds, unlike the SeekBar, which works in
     * milliseconds. contentDescription holds the spoken form of the time pair.
     */
    private val timeViewState = mutableStateOf(
        TimeViewParams(),
    )

    /**
     * Captured when a drag starts, before any pause, so the release handler resumes playback only
     * if it was playing beforehand.
     */
    private var isPlayingBeforeSeek = true
    /**
     * Mirrors skinModel.controlsBackground and is read by ControlView when it composes.
     */
    private val controlViewParamState = mutableStateOf(true)
    abstract val tagsView: ComposeView
    abstract val errorView: ComposeView
    abstract val controlView: ComposeView
    /**
     * ErrorScreen receives this state holder itself rather than its value, so
     * updateErrorScreenParams only has to replace the value.
     */
    private var errorScreenParamState = mutableStateOf(ErrorScreenParams())
    /**
     * Subclasses may read it or replace it whole through updateMainControlParams. Every private
     * updater here copies the current value and changes just the fields it owns.
     */
    protected val mainControlParamsState = mutableStateOf(MainControlParams())

    /**
     * The click lambda reads controlActionListener when the click happens, so a listener set after
     * construction still receives it.
     */
    protected var muteButtonParamState: MutableState<MuteButtonParams> = mutableStateOf(
        MuteButtonParams(false, false, false, { controlActionListener?.onMuteButtonClicked() }),
    )
    /**
     * Like the mute button, the click lambda looks up the listener at click time.
     * updateUiSkinModel replaces only the first constructor field through copy.
     */
    protected var fullscreenButtonParamState: MutableState<FullscreenButtonParams> = mutableStateOf(
        FullscreenButtonParams(false, false, { controlActionListener?.onFullScreenButtonClicked() }),
    )
    /**
     * Holds the model seen on the previous updateMainControl call, which is how that method
     * detects that picture-in-picture has just ended.
     */
    private var previousSkinModel: UISkinModel = UISkinModelEmpty()

    /**
     * abstract properties that need to be implemented by subclasses
     */
    abstract fun isFullscreen(): Boolean

    abstract val mainControls: ComposeView
    abstract val seekBar: SeekBar
    abstract val previewSeekBarView: PreviewSeekBarView
    abstract val topControls: TopControlView
    abstract val fullScreenButton: ComposeView
    abstract val muteButton: ComposeView
    abstract val timeInformationView: ComposeView

    /**
     * The listener is also handed to topControls, so the subclass's topControls must already exist
     * when this is assigned.
     */
    override var controlActionListener: ControlActionListener? = null
        set(value) {
            topControls.controlActionListener = value
            field = value
        }
    override var uiSkinViewModel: UISkinViewModel? = null
    /**
     * Lower bound in ms for user seeks and the short-backward button. calculateMinUnseekableMs
     * sets it to 10 000 for live or stream content and 0 otherwise.
     */
    override var minUnseekableMs = 0

    /**
     * Method used to initialise views and ui related behaviours.
     */
    protected open fun initControls() {
        // Installs the button callbacks and binds every ComposeView before anything else reads the
        // state holders.
        initMainControl()
        // With no view model yet, this takes the disabled branch and clears the program-start
        // marker.
        updateProgramStartIndicator()

        // A tap on empty overlay space toggles the controls. onTouchEvent blocks this tap during
        // adverts.
        setOnClickListener {
            controlActionListener?.onToggleControlClicked()
        }
        // PreviewSeekBarChangeListener drives preview, labels, pausing and the final seek from the
        // SeekBar's callbacks.
        seekBar.setOnSeekBarChangeListener(PreviewSeekBarChangeListener())
        previewSeekBarView.setScreenFormat(isFullscreen())

        // The content description is refreshed each time an accessibility event is built
        seekBar.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityEvent(host: View, event: AccessibilityEvent) {
                // The text is set before calling super, so the event being built already carries
                // the current position.
                host.contentDescription = getSeekBarProgressAccessibilityMessage(seekBar.progress)
                super.onInitializeAccessibilityEvent(host, event)
            }
        }

        // The value is read inside the composable, so each write to mainControlParamsState
        // recomposes the central controls.
        mainControls.setContent {
            MainControlView(
                mainControlParamsState.value,
                Modifier.fillMaxWidth(),
            )
        }
    }

    /**
     * Full refresh from a new skin model. Adverts hide the overlay and skip every later step.
     * Otherwise the method applies, in order: top controls, live tag colour, seek bar and time
     * labels, tags, buttons, central controls, the error screen and finally the background flag.
     */
    override fun updateUiSkinModel(model: UISkinViewModel) {
        uiSkinViewModel = model

        // Registers this view for accessibility state changes; onActivityStop removes it again.
        AccessibilityManager.addListener(this)

        if (model.skinModel is UISkinModelAdvert) {
            visibility = View.GONE

            return
        }
        visibility = View.VISIBLE

        // Top controls need the skin flag, and are hidden when content is in error while
        // fullscreen; in a windowed error they stay visible.
        topControls.visibility =
            if (model.skinModel.topRightControls &&
                (!model.player.content.isInError || !isFullscreen())
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }

        if (topControls.visibility == View.VISIBLE) {
            topControls.updateUiSkinModel(model)
        }

        if (isLiveOrStream()) {
            updateTimeShiftRelatedControls()
        }
        updateSeekInfos()
        updateTags(model)

        updateFullscreenButtonParams(
            fullscreenButtonParamState.value.copy(
                model.skinModel.fullScreenButton,
            ),
        )
        updateMuteButtonVisibility(
            model.skinModel.muteButton,
            model.skinModel.isMuted,
        )
        updateMainControl(model)
        updateErrorView(model)
        controlViewParamState.value = model.skinModel.controlsBackground
    }

    /**
     * Methods responsible for handling the views for live controls
     */
    override fun isLiveOrStream(): Boolean = uiSkinViewModel?.player?.content?.let { it.isLiveOrStream() } ?: false

    protected fun isSeeking() = uiSkinViewModel?.isSeeking ?: false

    /**
     * Recolours the live tag from the theme colour. When time-shifted, alpha drops to 0.4 to show
     * that playback is behind the live edge.
     */
    private fun updateTimeShiftRelatedControls() {
        var primaryBackground = Color(ContextCompat.getColor(context, ApiR.color.tf1_player_background_cta_live))

        // If user is timeshifted make the tag background translucent
        if (uiSkinViewModel?.isTimeShifted == true) {
            primaryBackground = primaryBackground.copy(alpha = 0.4f)
        }
        tagsViewParamState.value = tagsViewParamState.value.copy(
            liveTagBackgroundColor = primaryBackground,
        )
    }

    /**
     * Called only from updateUiSkinModel after adverts have returned early, so there the
     * hidden-controls branch depends on isControlsHidden alone. The live tag always follows the
     * skin flag.
     */
    private fun updateTags(model: UISkinViewModel) {
        val isLiveTagVisible = model.skinModel.liveTag
        // While the controls are hidden (outside of adverts) the env tag is not shown
        if (uiSkinViewModel?.isControlsHidden == true && uiSkinViewModel?.skinModel !is UISkinModelAdvert) {
            tagsViewParamState.value = tagsViewParamState.value.copy(
                isLiveTagVisible = isLiveTagVisible,
                isEnvTagVisible = false,
            )

            return
        }

        // Set Env Tag
        when (model.skinModel.envTag) {
            UISkinLabelState.GONE -> tagsViewParamState.value = tagsViewParamState.value.copy(
                isLiveTagVisible = isLiveTagVisible,
                isEnvTagVisible = false,
            )
            is UISkinLabelState.VISIBLE -> tagsViewParamState.value = tagsViewParamState.value.copy(
                isLiveTagVisible = isLiveTagVisible,
                isEnvTagVisible = true,
                envTagText = (model.skinModel.envTag as UISkinLabelState.VISIBLE).text,
            )
        }
    }

    /**
     * Refreshes both the tag transparency and the start-over, back-to-live and forward button
     * states, which all depend on the time-shift flag.
     */
    override fun onTimeShiftChanged(isTimeShifted: Boolean) {
        updateTimeShiftRelatedControls()
        updateMainControlsTimeShiftRelatedControls()
    }

    /**
     * With preview seek, the controls stay up for the whole seek. Without it, the auto-hide timer
     * restarts on each progress step.
     */
    override fun seekInProgress() {
        if (isPreviewSeekEnabled()) {
            uiSkinViewModel?.cancelTimerForControls()
        } else {
            uiSkinViewModel?.scheduleTimerForControls()
        }
    }

    override fun onAccessibilityStateChanged(isEnabled: Boolean) {
    }

    /**
     * Refreshes everything tied to playback position from the current view model. For live
     * content, dates are applied only once media info is loaded; for VOD, the duration is set
     * before the progress. Buffer progress, skin and the time-view flags follow.
     */
    private fun updateSeekInfos() {
        uiSkinViewModel?.let { viewModel ->
            val isTimeProgressShouldBeVisible =
                viewModel.skinModel.timeProgress && !viewModel.player.content.isAd

            // The seek bar is hidden during ad content or when the skin turns off time progress.
            applyVisibility(
                seekBar,
                isTimeProgressShouldBeVisible,
            )

            previewSeekBarView.updateVisibility(
                viewModel.skinModel.previewSeek,
                viewModel.isSeeking,
                isSeekableContent(),
            )

            // The preview bar has the seek bar's conditions and is also hidden while content is in
            // error.
            applyVisibility(
                previewSeekBarView,
                isTimeProgressShouldBeVisible && !viewModel.player.content.isInError,
            )

            if (isLiveOrStream()) {
                if (viewModel.player.content.mediaInfo?.media != null) {
                    setLiveDates()
                }
            } else {
                // Vod
                setDurationInMs(viewModel.player.content.durationInMs)

                // With no current item or no known progress, the bar falls back to 0.
                viewModel.player.content.currentItem?.progressMs?.toInt()?.let {
                    setProgressInMs(it)
                } ?: setProgressInMs(0)
                updateProgramStartIndicator()
            }

            updateBufferProgress()
            previewSeekBarView.updateSeekBarSkin(isLiveOrStream())

            // Total time is shown only for VOD, since live content has no fixed end.
            val isTotalTimeViewVisible = viewModel.skinModel.totalTimeView && !viewModel.player.content.isLiveOrStream()
            val isElapseTimeViewVisible = viewModel.skinModel.elapsedTimeView

            val isTimeInformationViewEnabled = !viewModel.isControlsHidden &&
                isElapseTimeViewVisible &&
                uiSkinViewModel?.isControlsLocked == false &&
                uiSkinViewModel?.isSeekingBrightness == false &&
                !viewModel.player.content.isLiveOrStream()

            // INVISIBLE rather than GONE keeps the view's layout space when the time information
            // is turned off.
            timeInformationView.visibility = if (isTimeInformationViewEnabled) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            timeViewState.value = timeViewState.value.copy(
                showTotalTime = isTotalTimeViewVisible,
            )
        }
    }

    /**
     * Sets the total time and SeekBar max from a duration in ms. For example, 90 500 ms gives
     * durationTotal 90, "1 min 30 s" and max 90 500. It reads the progress already stored, so the
     * spoken text pairs the old progress with the new duration. Without a duration, the total time
     * is hidden, only the progress is spoken and max becomes 1.
     */
    private fun setDurationInMs(durationInMs: Long?) {
        val progress = timeViewState.value.progress
        val formattedProgress = getTimeDescription(progress ?: 0)

        if (durationInMs != null) {
            val durationInS = (durationInMs / 1000L).toInt()
            val formattedDuration = getTimeDescription(durationInS)

            timeViewState.value = timeViewState.value.copy(
                durationTotal = durationInS,
                contentDescription = context.getString(
                    ApiR.string.tf1_player_api_accessibility_vod_time_view,
                    formattedProgress,
                    formattedDuration,
                ),
            )
            // Coercion keeps max at least 1, so zero or negative durations never give an empty
            // range.
            seekBar.max = durationInMs.coerceAtLeast(1).toInt()
        } else {
            timeViewState.value = timeViewState.value.copy(
                showTotalTime = false,
                contentDescription = formattedProgress,
            )
            seekBar.max = 1
        }
    }

    /**
     * Stores the position in whole seconds (65 400 ms gives 65) and rebuilds the spoken text from
     * it. When the total time is shown but no duration is known yet, the previous description is
     * kept. The thumb then moves to the ms value.
     */
    private fun setProgressInMs(progressInMs: Int) {
        val progressInS = progressInMs / 1000

        timeViewState.value = timeViewState.value.copy(
            progress = progressInS,
        )
        val progress = timeViewState.value.progress
        val formattedProgress = getTimeDescription(progress ?: 0)

        if (timeViewState.value.showTotalTime) {
            timeViewState.value.durationTotal?.let { durationTotal ->
                val formattedDuration = getTimeDescription(durationTotal)

                timeViewState.value = timeViewState.value.copy(
                    contentDescription = context.getString(
                        ApiR.string.tf1_player_api_accessibility_vod_time_view,
                        formattedProgress,
                        formattedDuration,
                    ),
                )
            }
        } else {
            timeViewState.value = timeViewState.value.copy(
                contentDescription = formattedProgress,
            )
        }

        // Content that cannot be sought has its thumb pinned at max, so the bar reads as full.
        seekBar.progress = if (!isSeekableContent()) {
            seekBar.max
        } else {
            progressInMs
        }
    }

    /**
     * For live content the bar spans the seek window. For example, window start 1 000 000 and edge
     * 1 600 000 give a duration of 600 000. Item progress 1 300 000 maps to 300 000.
     */
    private fun setLiveDates() {
        uiSkinViewModel?.run {
            val durationInMs = player.edgeMs - player.windowStartTimeMs
            setDurationInMs(durationInMs)

            val progressInMs = player.content.currentItem.progressMs?.let {
                (it - player.windowStartTimeMs)
            }

            // A missing progress, or one before the window start (900 000 gives -100 000), falls
            // back to the full duration, putting the thumb at the live edge.
            setProgressInMs(((progressInMs ?: durationInMs).takeIf { (progressInMs ?: 0L) >= 0 } ?: durationInMs).toInt())
            updateProgramStartIndicator()
        }
    }

    /**
     * Secondary progress is in ms and is left unchanged when no buffered position is known.
     */
    private fun updateBufferProgress() {
        uiSkinViewModel?.player?.content?.currentItem?.contentBufferedPositionInMs?.toLong()?.let {
            seekBar.secondaryProgress = it.toInt()
        }
    }

    /**
     * Places the program-start marker in proportion to the seek window: (startDate - windowStart)
     * times (seekBar.x + width), divided by max. For example, an offset of 300 000 ms, x 40 and
     * width 960 over max 600 000 gives 500 px. The marker is cleared when the feature is off or
     * the date is missing or does not parse, and left unchanged when max is not positive.
     */
    private fun updateProgramStartIndicator() {
        if (uiSkinViewModel?.skinModel?.programStartIndicator == true) {
            val startDateString = uiSkinViewModel?.player?.content?.mediaInfo?.media?.startDate
            startDateString?.let { DateParser.parseIso8601(it) }?.also { startDate ->
                if (seekBar.max > 0) {
                    // The enclosing check already needed a non-null view model, which the !! below
                    // relies on.
                    val xPos = (
                        (startDate.time - uiSkinViewModel!!.player.windowStartTimeMs) *
                            (seekBar.x + seekBar.width)
                        ).toLong() / seekBar.max
                    previewSeekBarView.updateProgramStartIndicator(xPos.toInt())
                }
            } ?: previewSeekBarView.updateProgramStartIndicator(null)
        } else {
            previewSeekBarView.updateProgramStartIndicator(null)
        }
    }

    protected fun applyVisibility(view: View?, isVisible: Boolean) {
        view?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * VOD and playlist items can always be sought; live content can be sought only when start-over
     * is available, which also takes the advert state into account.
     */
    private fun isSeekableContent(): Boolean =
        uiSkinViewModel?.player?.content?.currentItem is PlayerItem.VOD ||
            uiSkinViewModel?.player?.content?.currentItem is PlayerItem.PLAYLIST ||
            isStartOverAvailable(uiSkinViewModel?.player, uiSkinViewModel?.skinModel is UISkinModelAdvert)

    /**
     * Keeps the controls visible while the thumb is held, then rearms the auto-hide timer on
     * release. Subclass overrides call super to keep this.
     */
    abstract inner class PlayerSeekBarChangeListener : SeekBar.OnSeekBarChangeListener {

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            uiSkinViewModel?.cancelTimerForControls()
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            uiSkinViewModel?.scheduleTimerForControls()
        }
    }

    inner class PreviewSeekBarChangeListener : PlayerSeekBarChangeListener() {

        /**
         * Programmatic writes (setProgressInMs, short seeks) arrive with byUser false and are
         * ignored, so setting the progress below cannot loop back here.
         */
        override fun onProgressChanged(seekbar: SeekBar?, progress: Int, byUser: Boolean) {
            if (!byUser) return

            previewSeekBarView.movePreview()

            if (uiSkinViewModel?.skinModel?.previewSeek == true) {
                // The skin's previewSeek flag picks image preview, which takes seconds, over the
                // text label, which takes ms.
                updatePreviewSeekView(progress / 1000)
            } else {
                updateProgressText(progress)
            }

            // With accessibility on, each change also counts as a seek start and is sought right
            // away instead of waiting for release.
            if (AccessibilityManager.isAccessibilityEnabled()) {
                controlActionListener?.onSeekStart()
            }

            // Updates the time labels and the spoken text live while dragging. Without this,
            // onPlayerItemProgress would not update them, since it skips while seeking.
            setProgressInMs(progress)

            updateBufferProgress()

            controlActionListener?.seekInProgress(progress.toLong())

            if (AccessibilityManager.isAccessibilityEnabled()) {
                controlActionListener?.performSeek(progress)
            }
        }

        /**
         * Takes seconds for both position and duration, the latter from max / 1000. Only VOD and
         * playlist items have preview images.
         */
        private fun updatePreviewSeekView(progress: Int) {
            val content = uiSkinViewModel?.player?.content?.currentItem

            when (content) {
                is PlayerItem.PLAYLIST -> {
                    previewSeekBarView.loadImage(progress, seekBar.max / 1000L, content.item.videoItem)
                }
                is PlayerItem.VOD -> {
                    previewSeekBarView.loadImage(progress, seekBar.max / 1000L, content.item)
                }
                else -> {}
            }
        }

        private fun updateProgressText(progress: Int) {
            // Live content shows the wall-clock time of the thumb: edge minus the distance from
            // max. For example, max 600 000 and progress 540 000 give 60 000 ms before the edge.
            // The current time stands in when the edge is unknown.
            val progressTime = if (isLiveOrStream()) {
                TimeFormatterUtil.formatLiveTimeshift(
                    (uiSkinViewModel?.player?.edgeMs ?: System.currentTimeMillis()) - abs(seekBar.max - progress),
                )
            } else {
                (progress / 1000).timeToFormattedString()
            }

            previewSeekBarView.updateProgressText(progressTime)
        }

        override fun onStartTrackingTouch(seekbar: SeekBar?) {
            super.onStartTrackingTouch(seekbar)
            // Recorded before the pause below; read after it, this would always be false.
            isPlayingBeforeSeek = uiSkinViewModel?.player?.isPlaying ?: false

            if (isPreviewSeekEnabled()) {
                uiSkinViewModel?.player?.pause(PlayPauseReason.SEEK)
            }
            controlActionListener?.onSeekStart()
            controlActionListener?.seekInProgress(seekbar?.progress?.toLong() ?: 0L)
        }

        override fun onStopTrackingTouch(aSeekBar: SeekBar?) {
            super.onStopTrackingTouch(aSeekBar)
            // Clamps the target to [minUnseekableMs, max]. For example, a live drag to 4 000 ms
            // becomes 10 000. The upper bound is raised to at least the minimum so the range stays
            // valid when max is smaller, such as max 1 with a 10 000 minimum.
            val coercedProgress = (seekBar.progress.coerceIn(minUnseekableMs, seekBar.max.coerceAtLeast(minUnseekableMs)))

            // Live positions come from setLiveDates on later progress callbacks, so only VOD
            // labels are set here.
            if (!isLiveOrStream()) {
                setProgressInMs(coercedProgress)
            }
            updateBufferProgress()
            controlActionListener?.performSeek(coercedProgress)
            PlayerLogger.d("seek position ${seekBar.progress.toLong()}")

            // Resumes only if this listener paused the player at drag start and it was playing
            // then.
            if (isPreviewSeekEnabled() && isPlayingBeforeSeek) {
                uiSkinViewModel?.player?.play(PlayPauseReason.SEEK)
            }
        }
    }

    /**
     * Applies the central-control state. Leaving picture-in-picture while already playing only
     * hides the spinner and returns, skipping the rest of this refresh; if not playing, it goes
     * on. previousSkinModel is updated in both branches.
     */
    private fun updateMainControl(model: UISkinViewModel) {
        /**
         * In the case the activity goes on PIP. The user leaves the PIP and the mediaInfo is loaded automatically, since we are no longer in PIP mode.
         * We have to manually hide the spinner.
         */
        if (previousSkinModel is UISkinModelPIP) {
            previousSkinModel = model.skinModel
            if (model.player.content.state is PlayerState.PLAYING) {
                mainControlParamsState.value = mainControlParamsState.value.copy(
                    spinnerParams = mainControlParamsState.value.spinnerParams.copy(
                        isVisible = false,
                    ),
                )

                return
            }
        } else {
            previousSkinModel = model.skinModel
        }

        // Start-over and back-to-live buttons apply only to live or stream content and are hidden
        // otherwise.
        if (model.player.content.isLiveOrStream()) {
            updateMainControlsTimeShiftRelatedControls()
        } else {
            mainControlParamsState.value = mainControlParamsState.value.copy(
                startOverButtonParams = mainControlParamsState.value.startOverButtonParams.copy(
                    isVisible = false,
                ),
                backToLiveButtonParams = mainControlParamsState.value.backToLiveButtonParams.copy(
                    isVisible = false,
                ),
            )
        }

        if (model.skinModel.centralControls) {
            updatePlayPauseIcon()

            mainControlParamsState.value = mainControlParamsState.value.copy(
                shortBackwardButtonParams = mainControlParamsState.value.shortBackwardButtonParams.copy(
                    isVisible = model.skinModel.shortSeekBackward,
                ),
                playPauseButton = mainControlParamsState.value.playPauseButton.copy(
                    isVisible = computeVisibilityForChain(model.skinModel.playPauseButton),
                ),
                shortForwardButtonParams = mainControlParamsState.value.shortForwardButtonParams.copy(
                    isVisible = model.skinModel.shortSeekForward,
                ),
                isVisible = true,
            )
        } else {
            // Hides the whole central block. The reload and previous/next updates below still
            // change their own fields.
            mainControlParamsState.value = mainControlParamsState.value.copy(
                isVisible = false,
            )
        }

        mainControlParamsState.value = mainControlParamsState.value.copy(
            reloadButtonParams = mainControlParamsState.value.reloadButtonParams.copy(
                isVisible = model.skinModel.reloadButton,
            ),

        )

        updatePreviousButtonVisibility(model.skinModel.previousButton)
        updateNextButtonVisibility(model.skinModel.nextButton)
        // Runs last so the spinner reflects the current skin model whatever branch ran above.
        applySpinnerVisibility()
    }

    /**
     * A missing view model counts as controls shown, so only the skin flag decides.
     */
    private fun computeVisibilityForChain(isVisible: Boolean): Boolean =
        (uiSkinViewModel?.isControlsHidden?.not() ?: true) && isVisible

    /**
     * Sets the click callbacks once and binds each ComposeView to its state. Each callback looks
     * up controlActionListener when clicked.
     */
    private fun initMainControl() {
        mainControlParamsState.value = mainControlParamsState.value.copy(
            startOverButtonParams = mainControlParamsState.value.startOverButtonParams.copy(
                onClick = { controlActionListener?.onStartOverButtonClicked() },
            ),
            backToLiveButtonParams =
                mainControlParamsState.value.backToLiveButtonParams.copy(
                    onClick = { controlActionListener?.onStartOverBackToLiveButtonClicked() },
                ),
            reloadButtonParams = mainControlParamsState.value.reloadButtonParams.copy(
                onClick = ::onReplayButtonClicked,
            ),
            playPauseButton = mainControlParamsState.value.playPauseButton.copy(
                onClick = ::onPlayPauseButtonClicked,
            ),
            shortBackwardButtonParams = mainControlParamsState.value.shortBackwardButtonParams.copy(
                onClick = {
                    if (seekBar.progress > minUnseekableMs) {
                        // Moves back 10 s, but not below minUnseekableMs. For example, 25 000
                        // becomes 15 000, 14 000 becomes 10 000, and nothing happens at 10 000 or
                        // below.
                        val initPositionMs = seekBar.progress.toLong()
                        val positionMs = (seekBar.progress - 10_000).toLong().coerceAtLeast(minUnseekableMs.toLong())

                        if (initPositionMs != positionMs) {
                            // The SeekBar callback ignores this write because it is not by the
                            // user, so the listener is told directly with both positions.
                            seekBar.progress = positionMs.toInt()
                            controlActionListener?.shortBackward(initPositionMs, positionMs)
                        }
                    }
                },
            ),
            shortForwardButtonParams = mainControlParamsState.value.shortForwardButtonParams.copy(
                onClick = {
                    val initPositionMs = seekBar.progress.toLong()
                    val positionMs = (seekBar.progress + 10_000).toLong().coerceAtMost(seekBar.max.toLong())

                    if (initPositionMs != positionMs) {
                        // Moves forward 10 s, capped at max. For example, 595 000 with max 600 000
                        // becomes 600 000, and nothing happens when already at max.
                        seekBar.progress = positionMs.toInt()
                        controlActionListener?.shortForward(initPositionMs, positionMs)
                    }
                },
            ),
        )

        errorView.setContent {
            ErrorScreen(
                paramsState = errorScreenParamState,
                modifier = Modifier
                    .fillMaxSize()
                    .background(PlayerUiTheme.colors.background),
            )
        }

        // ControlView reads the background flag and the fullscreen mode when it composes; the
        // trailing lambda is empty.
        controlView.setContent {
            ControlView(
                controlViewParamState.value,
                isFullscreen(),
            ) {}
        }

        tagsView.setContent {
            TagsView(tagsViewParamState.value)
        }

        muteButton.setContent {
            MuteButton(
                muteButtonParamState.value,
            )
        }

        fullScreenButton.setContent {
            FullscreenButton(
                fullscreenButtonParamState.value,
            )
        }

        timeInformationView.setContent {
            TimeView(
                timeViewState.value,
            )
        }
    }

    /**
     * An error model suppresses the spinner even when the skin asks for it. isBufferEmpty uses an
     * equality check, so buffering for any other reason gives false.
     */
    private fun applySpinnerVisibility() {
        val shouldSpinnerBeHidden = uiSkinViewModel?.skinModel is UISkinModelError

        mainControlParamsState.value = mainControlParamsState.value.copy(
            spinnerParams = mainControlParamsState.value.spinnerParams.copy(
                isVisible = uiSkinViewModel?.skinModel?.spinner == true && !shouldSpinnerBeHidden,
                isBufferEmpty = uiSkinViewModel?.player?.content?.state == PlayerState.BUFFERING(BufferingReason.BUFFER_EMPTY),
            ),
        )
    }

    /**
     * Replaces all central-control parameters, including click callbacks, so callers should copy
     * from the current value.
     */
    protected fun updateMainControlParams(params: MainControlParams) {
        mainControlParamsState.value = params
    }

    /**
     * Reset on new content. For live, updateMainControlsTimeShiftRelatedControls may disable it
     * again until time-shifted.
     */
    private fun enableShortForwardButton() {
        mainControlParamsState.value = mainControlParamsState.value.copy(
            shortForwardButtonParams = mainControlParamsState.value.shortForwardButtonParams.copy(
                isEnabled = true,
                isVisible = true,
            ),
        )
    }

    /**
     * Both start-over and back-to-live follow the skin's start-over flag. Back-to-live and
     * short-forward are enabled only when time-shifted, because at the live edge there is nothing
     * ahead. Start-over is enabled unless disabled, and a missing view model counts as enabled.
     */
    private fun updateMainControlsTimeShiftRelatedControls() {
        val uiSkinModel = uiSkinViewModel?.skinModel
        val isStartOverButtonVisible =
            uiSkinModel?.startOverButton ?: false
        val isStartOverButtonEnabled =
            uiSkinViewModel?.isStartOverButtonDisabled?.not() ?: true
        val isTimeShifted =
            uiSkinViewModel?.isTimeShifted ?: false

        mainControlParamsState.value = mainControlParamsState.value.copy(
            startOverButtonParams = mainControlParamsState.value.startOverButtonParams.copy(
                isVisible = isStartOverButtonVisible,
                isEnabled = isStartOverButtonEnabled,
            ),
            backToLiveButtonParams =
                mainControlParamsState.value.backToLiveButtonParams.copy(
                    isVisible = isStartOverButtonVisible,
                    isEnabled = isTimeShifted,
                ),
            shortForwardButtonParams = mainControlParamsState.value.shortForwardButtonParams.copy(
                isEnabled = isTimeShifted,
            ),
        )
    }

    /**
     * Builds "<previous or next label>\n<program name>" for the neighbouring playlist entry.
     * Returns null when there is no content or the name is missing or blank, so callers keep their
     * old description. Callers ask only for the VISIBLE state.
     */
    private fun getPlaylistButtonContentDescription(isPrevious: Boolean): String? {
        uiSkinViewModel?.player?.content?.let {
            it.currentItem.index.let { currentIndex ->
                val videoList = it.videos
                val desiredIndex = if (isPrevious) currentIndex - 1 else currentIndex + 1
                val videoItem = videoList[desiredIndex]
                val description = "${videoItem.programName}"
                videoItem.programName?.takeIf { programName -> programName.isNotBlank() }?.let {
                    return "${
                        if (isPrevious) {
                            context.getString(R.string.tf1_player_loki_desc_previous_button)
                        } else {
                            context.getString(R.string.tf1_player_loki_desc_next_button)
                        }
                    }\n$description"
                }
            }
        }
        return null
    }

    /**
     * Only GONE hides the button. VISIBLE enables it and DISABLED disables it; any other state
     * keeps the previous enabled flag. The content description is replaced only when a new one can
     * be built.
     */
    private fun updatePreviousButtonVisibility(previousState: UISkinPreviousNextButtonState) {
        val visible = previousState !is UISkinPreviousNextButtonState.GONE
        var enabled = mainControlParamsState.value.previousButtonParams.isEnabled
        var contentDescription = mainControlParamsState.value.previousButtonParams.contentDescription

        if (previousState is UISkinPreviousNextButtonState.VISIBLE) enabled = true
        if (previousState is UISkinPreviousNextButtonState.DISABLED) enabled = false

        val newContentDescription = if (previousState is UISkinPreviousNextButtonState.VISIBLE) {
            getPlaylistButtonContentDescription(true)
        } else {
            null
        }

        if (newContentDescription != null) {
            contentDescription = newContentDescription
        }

        mainControlParamsState.value = mainControlParamsState.value.copy(
            previousButtonParams = mainControlParamsState.value.previousButtonParams.copy(
                isVisible = visible,
                isEnabled = enabled,
                contentDescription = contentDescription,
            ),
        )
    }

    /**
     * Same rules as the previous button, using the following playlist entry for the description.
     */
    private fun updateNextButtonVisibility(nextState: UISkinPreviousNextButtonState) {
        val visible = nextState !is UISkinPreviousNextButtonState.GONE
        var enabled = mainControlParamsState.value.nextButtonParams.isEnabled
        var contentDescription = mainControlParamsState.value.nextButtonParams.contentDescription

        if (nextState is UISkinPreviousNextButtonState.VISIBLE) enabled = true
        if (nextState is UISkinPreviousNextButtonState.DISABLED) enabled = false

        val newContentDescription = if (nextState is UISkinPreviousNextButtonState.VISIBLE) {
            getPlaylistButtonContentDescription(false)
        } else {
            null
        }

        if (newContentDescription != null) {
            contentDescription = newContentDescription
        }

        mainControlParamsState.value = mainControlParamsState.value.copy(
            nextButtonParams = mainControlParamsState.value.nextButtonParams.copy(
                isVisible = visible,
                isEnabled = enabled,
                contentDescription = contentDescription,
            ),
        )
    }

    /**
     * The icon shows the action: PAUSE while playing, PLAY otherwise.
     */
    private fun updatePlayPauseIcon() {
        mainControlParamsState.value = if (uiSkinViewModel?.skinModel?.isPlaying == true) {
            mainControlParamsState.value.copy(
                playPauseButton = mainControlParamsState.value.playPauseButton.copy(
                    state = PlayPauseButtonState.PAUSE,
                ),
            )
        } else {
            mainControlParamsState.value.copy(
                playPauseButton = mainControlParamsState.value.playPauseButton.copy(
                    state = PlayPauseButtonState.PLAY,
                ),
            )
        }
    }

    private fun onPlayPauseButtonClicked() {
        controlActionListener?.performPlayPause()
    }

    private fun onReplayButtonClicked() {
        controlActionListener?.replay()
    }

    private fun onRetryButtonClicked() {
        controlActionListener?.onRetryButtonClicked()
    }

    /**
     * Visibility still comes from the skin model, while the mute state comes from the cast device.
     */
    override fun onCastVolumeChanged(volume: Double, isMute: Boolean) {
        uiSkinViewModel?.skinModel?.let { model ->
            updateMuteButtonVisibility(model.muteButton, isMute)
        }
    }

    /**
     * Skipped while seeking so progress updates do not move the thumb the user is dragging. The
     * play/pause icon is refreshed here only while casting.
     */
    override fun onPlayerItemProgress(item: PlayerItem, progressInMs: Long) {
        if (isSeeking()) {
            return
        }
        updateBufferProgress()

        if (isLiveOrStream()) {
            setLiveDates()
        } else {
            setDurationInMs(item.durationMs)
            setProgressInMs(progressInMs.toInt())

            if (uiSkinViewModel?.player?.content?.state is PlayerState.CASTING) {
                updatePlayPauseIcon()
            }
        }
    }

    /**
     * minUnseekableMs and the media type come from the stored view model, not the model argument.
     * The forward button is reset before later time-shift updates apply.
     */
    override fun onPlayerNewContentStartLoading(model: UISkinViewModel) {
        previewSeekBarView.reset()
        calculateMinUnseekableMs()
        enableShortForwardButton()
        previewSeekBarView.onMediaTypeChanged(isLiveOrStream())
    }

    /**
     * Only VOD and playlist items get a preview layout: images when available, otherwise a time
     * label.
     */
    override fun onPreviewSeekInfoChanged(previewSeekInfo: PreviewSeekInfo) {
        val currentItem = uiSkinViewModel?.player?.content?.currentItem

        if (currentItem is PlayerItem.VOD || currentItem is PlayerItem.PLAYLIST) {
            val layout = if (previewSeekInfo.hasPreviewImagesAvailable) {
                PreviewLayout.ImagePreview
            } else {
                PreviewLayout.TimePreview
            }
            previewSeekBarView.init(layout)
        }
    }

    override fun onStartLoadVideo(mediaSource: MediaSource) {
        topControls.onStartLoadVideo()
    }

    override fun onTooltipButtonClicked(tooltipType: TooltipType) {
        controlActionListener?.onTooltipButtonClicked(tooltipType)
    }

    /**
     * Rearms the auto-hide timer only while the controls are visible, then forwards the click.
     */
    override fun onWeakConnectionClicked(isVisible: Boolean) {
        if (uiSkinViewModel?.isControlsHidden == false) {
            uiSkinViewModel?.scheduleTimerForControls()
        }

        controlActionListener?.onWeakConnectionClicked(isVisible)
    }

    override fun onDiscoverButtonClicked() {
        controlActionListener?.onDiscoverPassButtonClicked()
    }

    override fun onZappingButtonClicked() {
        controlActionListener?.onZappingButtonClicked()
    }

    /**
     * Stores the background for the pass-only error screen and shows it on the current error
     * screen right away.
     */
    override fun onZappingError(item: ZappingItem) {
        zappingErrorBackgroundUrl = item.bigBackground
        updateErrorScreenParams(
            errorScreenParamState.value.copy(
                backgroundImageUrl = item.bigBackground,
            ),
        )
    }

    /**
     * Live or stream content keeps the first 10 s out of reach of seeks.
     */
    private fun calculateMinUnseekableMs() {
        minUnseekableMs = if (isLiveOrStream()) 10_000 else 0
    }

    /**
     * A player feature flag, separate from the skin's previewSeek flag. This one decides pausing
     * during drags and the control timer; the skin flag decides image versus text preview.
     */
    private fun isPreviewSeekEnabled(): Boolean =
        uiSkinViewModel?.player?.feature?.uiControls?.previewSeek ?: false

    /**
     * Hides the error screen when the label is GONE. Otherwise the button is chosen in priority
     * order: pass-only access error, then geo-blocking, then the retry variant. The default is a
     * retry button that calls onRetryButtonClicked. For expired sessions, retry becomes a continue
     * button with a play icon.
     */
    private fun updateErrorView(model: UISkinViewModel) {
        val playerState = model.player.content.state
        val playerErrorState = playerState as? PlayerState.ERROR
        val isOfferExpired = playerErrorState?.error is PlayerError.SESSION_TIMEOUT
        val isPasslessError = playerErrorState?.error is PlayerError.UNAUTHORIZED_ACCESS_ERROR
        val isGeoBlockError = playerErrorState?.error is PlayerError.MEDIAINFO_ERROR &&
            (playerErrorState.error as PlayerError.MEDIAINFO_ERROR).associatedError is PlayerError.GEOLOCATION_ERROR

        model.skinModel.let { skinModel ->
            if (skinModel.errorLabel == UISkinLabelState.GONE) {
                errorView.visibility = View.GONE
            } else {
                errorView.visibility = View.VISIBLE

                // Relies on the label being VISIBLE whenever it is not GONE.
                val visibleErrorState = skinModel.errorLabel as UISkinLabelState.VISIBLE
                var errorText = visibleErrorState.text
                var buttonText = context.getString(ApiR.string.tf1_player_api_retry)
                var buttonBackgroundColor = lightColors.tf1PlayerUiCtaPrimary
                var buttonTextStyle = styles.buttonTextStyle
                var buttonClickCallback: () -> Unit = {
                    controlActionListener?.onRetryButtonClicked()
                }
                var illustration: String? = null
                var buttonIcon: Int? = null
                var buttonEndIcon: Int? = null

                if (isPasslessError) {
                    // Title and button text come from the remote zapping configuration, with the
                    // background stored by onZappingError.
                    errorText = model.player.remoteConf.zapping.passOnlyTitle
                    buttonText = model.player.remoteConf.zapping.passOnlySubtitle
                    illustration = zappingErrorBackgroundUrl
                    buttonBackgroundColor = lightColors.tf1PlayerBackgroundPremium
                    buttonTextStyle = buttonTextStyle.copy(
                        color = lightColors.tf1PlayerUiContentPrimary,
                    )
                    buttonClickCallback = {
                        controlActionListener?.onDiscoverPassButtonClicked()
                    }
                } else if (isGeoBlockError) {
                    buttonText = context.getString(ApiR.string.tf1_player_api_geolocation_know_more_button)
                    buttonEndIcon = R.drawable.tf1_player_loki_ic_redirect
                    buttonClickCallback = {
                        controlActionListener?.onGeoBlockButtonClicked()
                    }
                } else if (skinModel.retryButton) {
                    if (isOfferExpired) {
                        buttonIcon = ApiR.drawable.tf1_player_api_ic_play_16
                        buttonText = context.getString(ApiR.string.tf1_player_api_continue_video)
                    }
                }

                updateErrorScreenParams(
                    errorScreenParamState.value.copy(
                        errorMessage = errorText,
                        buttonMessage = buttonText,
                        zappingButton = if (isFullscreen() && !model.player.content.isVod()) {
                            CommonR.drawable.tf1_player_ui_ic_zapping
                        } else {
                            null
                        },
                        onButtonClick = buttonClickCallback,
                        onZappingClick = { controlActionListener?.onZappingButtonClicked() },
                        buttonBackgroundColor = buttonBackgroundColor,
                        buttonTextStyle = buttonTextStyle,
                        backgroundImageUrl = illustration,
                        showSpinner = skinModel.spinner,
                        startIcon = buttonIcon,
                        endIcon = buttonEndIcon,
                    ),
                )
            }
        }
    }

    private fun updateErrorScreenParams(errorScreenParams: ErrorScreenParams) {
        errorScreenParamState.value = errorScreenParams
    }

    private fun updateMuteButtonVisibility(isMuteButtonVisible: Boolean, isMuted: Boolean) {
        muteButtonParamState.value = muteButtonParamState.value.copy(
            isVisible = isMuteButtonVisible,
            isMuted = isMuted,
        )
    }

    protected fun updateFullscreenButtonParams(params: FullscreenButtonParams) {
        fullscreenButtonParamState.value = params
    }

    protected fun updateMuteButtonParams(params: MuteButtonParams) {
        muteButtonParamState.value = params
    }

    /**
     * Live content speaks the wall-clock time at the thumb (edge minus the distance from max), in
     * the time-shifted or live wording. VOD speaks position and total in seconds, such as "1 min 5
     * s" of "10 min 0 s".
     */
    private fun getSeekBarProgressAccessibilityMessage(progress: Int): String {
        return if (isLiveOrStream()) {
            val isTimeshifted = uiSkinViewModel?.isTimeShifted ?: false
            val edge = uiSkinViewModel?.player?.edgeMs ?: System.currentTimeMillis()
            val elapsedTimeString =
                TimeFormatterUtil.formatLiveTimeshift(edge - abs(seekBar.max - progress))

            if (isTimeshifted) {
                context.getString(
                    ApiR.string.tf1_player_api_accessibility_live_timeshifted_progress_info,
                    elapsedTimeString,
                )
            } else {
                context.getString(
                    ApiR.string.tf1_player_api_accessibility_live_progress_info,
                    elapsedTimeString,
                )
            }
        } else {
            val currentTime = getTimeDescription(progress / 1000)
            val totalTime = getTimeDescription(seekBar.max / 1000)

            context.getString(
                ApiR.string.tf1_player_api_accessibility_vod_progress_info,
                currentTime,
                totalTime,
            )
        }
    }

    override fun onUiSkinViewModelReset() {
        topControls.onUiSkinViewModelReset()
    }

    /**
     * In advert gesture mode the event is not consumed, so the overlay's tap-to-toggle does not
     * fire.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (uiSkinViewModel?.skinModel?.gestureMode == UISkinGestureMode.ADVERT) {
            return false
        }

        return super.onTouchEvent(event)
    }

    override fun onActivityStop() {
        // Important to detach the current controlsView in order that the listener does not get an update
        AccessibilityManager.removeListener(this)
    }
}
