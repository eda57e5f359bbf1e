package fr.tf1.player.skin.model

/**
 * What the skin shows, one flag or state per part. Every part is off by default; each model turns
 * on what its kind of content shows.
 */
abstract class UISkinModel {
    open val topRightControls: Boolean = false
    open val fullScreenButton: Boolean = false
    open val muteButton: Boolean = false
    open val isMuted: Boolean = false
    open val controlsBackground: Boolean = false
    open val liveTag: Boolean = false
    open val timeProgress: Boolean = false
    open val previewSeek: Boolean = false
    open val totalTimeView: Boolean = false
    open val elapsedTimeView: Boolean = false
    open val programStartIndicator: Boolean = false
    open val centralControls: Boolean = false
    open val shortSeekForward: Boolean = false
    open val shortSeekBackward: Boolean = false
    open val playPauseButton: Boolean = false
    open val reloadButton: Boolean = false
    open val spinner: Boolean = false
    open val startOverButton: Boolean = false
    open val isPlaying: Boolean = false
    open val retryButton: Boolean = false
    open val isBrightnessBarDisplayable: Boolean = false
    open val bottomControls: Boolean = false
    open val lockScreenButton: Boolean = false
    open val trackSelectionButton: Boolean = false
    open val settingsButton: Boolean = false
    open val isSkipGDButtonDisplayable: Boolean = false
    open val isHdDisplayable: Boolean = false
    open val playlistButton: Boolean = false
    open val zappingButton: Boolean = false
    open val editoView: Boolean = false
    open var envTag: UISkinLabelState = UISkinLabelState.GONE
        internal set
    open val errorLabel: UISkinLabelState = UISkinLabelState.GONE
    open val previousButton: UISkinPreviousNextButtonState = UISkinPreviousNextButtonState.GONE
    open val nextButton: UISkinPreviousNextButtonState = UISkinPreviousNextButtonState.GONE
    open val gestureMode: UISkinGestureMode = UISkinGestureMode.DEFAULT
    open val castButton: UISkinCastButtonState = UISkinCastButtonState.GONE
}

/**
 * Nothing loaded: nothing shown.
 */
class UISkinModelEmpty : UISkinModel()

/**
 * Picture in picture: only the video shows.
 */
class UISkinModelPIP : UISkinModel()

/**
 * An advert plays: the controls give way to the advert's own buttons, and taps go to the advert.
 */
class UISkinModelAdvert(override val isMuted: Boolean) : UISkinModel() {
    override val gestureMode: UISkinGestureMode = UISkinGestureMode.ADVERT
}

/**
 * The content failed: its message with a retry button, over the top controls.
 */
class UISkinModelError(
    message: String,
    override val fullScreenButton: Boolean,
    override val spinner: Boolean = false,
) : UISkinModel() {
    override val errorLabel: UISkinLabelState = UISkinLabelState.VISIBLE(message)
    override val retryButton: Boolean = true
    override val topRightControls: Boolean = true
}

/**
 * The controls of a playing content (VOD, playlist, live or stream); [state] says which parts its
 * content and the view's state allow.
 */
open class UISkinModelContent(state: UISkinContentState) : UISkinModel() {
    private val shown = state.areControlsShown
    override val topRightControls: Boolean = shown
    override val fullScreenButton: Boolean = shown && state.isFullscreenEnabled
    override val muteButton: Boolean = shown
    override val isMuted: Boolean = state.isMuted
    override val controlsBackground: Boolean = shown
    override val liveTag: Boolean = shown && state.isLiveOrStream
    override val zappingButton: Boolean = shown && state.isLandscape && state.isLiveOrStream
    override val timeProgress: Boolean = shown
    override val previewSeek: Boolean = shown && state.isPreviewSeekEnabled
    override val totalTimeView: Boolean = shown && !state.isLiveOrStream
    override val elapsedTimeView: Boolean = shown
    override val programStartIndicator: Boolean = state.isStartOverAvailable
    override val centralControls: Boolean = shown
    override val shortSeekForward: Boolean = shown && state.isSeekable
    override val shortSeekBackward: Boolean = shown && state.isSeekable
    override val playPauseButton: Boolean = shown && !state.isEnded
    override val reloadButton: Boolean = shown && state.isEnded
    override val spinner: Boolean = state.isLoading
    override val startOverButton: Boolean = shown && state.isStartOverAvailable
    override val isPlaying: Boolean = state.isPlaying
    override val isBrightnessBarDisplayable: Boolean = shown && state.isLandscape
    override val bottomControls: Boolean = state.isLandscape && !state.areControlsHidden
    override val lockScreenButton: Boolean = state.isLandscape
    override val isSkipGDButtonDisplayable: Boolean = !state.isLiveOrStream
    override val isHdDisplayable: Boolean = shown && state.isHdCtaAvailable
    override val trackSelectionButton: Boolean = shown && state.isTrackSelectionAvailable
    override val settingsButton: Boolean = shown && state.isSettingsAvailable
    override val editoView: Boolean = shown
    override val previousButton: UISkinPreviousNextButtonState = state.previousButton
    override val nextButton: UISkinPreviousNextButtonState = state.nextButton
    // The call to action stands for the button in fullscreen only, where the top bar shows it.
    override val castButton: UISkinCastButtonState = when {
        !shown -> UISkinCastButtonState.GONE
        state.isLandscape && state.isCastCtaAvailable -> UISkinCastButtonState.CAST_CTA
        else -> UISkinCastButtonState.CAST_BUTTON
    }
}

/**
 * An on-demand video (or a playlist of them); [posterView] when the video shows as a poster only.
 */
class UISkinModelVOD(state: UISkinContentState, val posterView: Boolean = false) : UISkinModelContent(state)

/**
 * A live channel or a stream.
 */
class UISkinModelLive(state: UISkinContentState) : UISkinModelContent(state)

/**
 * What a content model is made from: the content's state and the view's.
 */
data class UISkinContentState(
    val areControlsHidden: Boolean,
    val areControlsLocked: Boolean,
    val isLandscape: Boolean,
    val isFullscreenEnabled: Boolean,
    val isMuted: Boolean,
    val isLiveOrStream: Boolean,
    val isSeekable: Boolean,
    val isPreviewSeekEnabled: Boolean,
    val isPlaying: Boolean,
    val isLoading: Boolean,
    val isEnded: Boolean,
    val isStartOverAvailable: Boolean,
    val isHdCtaAvailable: Boolean,
    val isCastCtaAvailable: Boolean,
    val isSettingsAvailable: Boolean,
    val isTrackSelectionAvailable: Boolean,
    val previousButton: UISkinPreviousNextButtonState,
    val nextButton: UISkinPreviousNextButtonState,
) {
    val areControlsShown: Boolean
        get() = !areControlsHidden && !areControlsLocked
}
