/*
 * A landscape player control overlay that is always fullscreen. It inflates its layout, hands the
 * bound Compose views to BaseControlView, and adds a brightness bar plus a bottom row of track,
 * lock and unlock buttons. Button and bar settings live in MutableState and MutableTransitionState
 * fields, and the setContent blocks in init read them, so later writes recompose the UI.
 * updateUiSkinModel is the main entry point: it sets brightness bar visibility, chooses lock,
 * unlock and track visibility from the skin model flags, and then reapplies accessibility
 * ordering.
 */
package fr.tf1.player.ui.loki.widget.controls

import android.content.Context
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import fr.tf1.player.api.accessibility.AccessibilityContainer
import fr.tf1.player.api.accessibility.AccessibilityManager
import fr.tf1.player.skin.model.UISkinModelVOD
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.ui.common.views.bottom.BottomControlView
import fr.tf1.player.ui.common.views.central.MainControlParams
import fr.tf1.player.ui.common.widgets.brightness.BrightnessBarParams
import fr.tf1.player.ui.common.widgets.brightness.BrightnessBarWidget
import fr.tf1.player.ui.common.widgets.buttons.BaseControlButtonParams
import fr.tf1.player.ui.common.widgets.buttons.lock.UnLockButtonParams
import fr.tf1.player.ui.loki.databinding.ControlViewLandBinding
import fr.tf1.player.ui.loki.widget.controls.components.TopControlView
import fr.tf1.player.ui.loki.widget.previewseek.PreviewSeekBarView

/**
 * Implementation of ControlViewLand
 */
class ControlViewLandImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseControlView(context, attrs, defStyleAttr) {

    /**
     * attachToRoot is true, so the inflated layout becomes this view's content, and every view
     * below is taken from it.
     */
    private val binding = ControlViewLandBinding.inflate(LayoutInflater.from(context), this, true)
    override val controlView: ComposeView = binding.backgroundView
    override val tagsView: ComposeView = binding.tagsView
    override val previewSeekBarView: PreviewSeekBarView = binding.previewSeekBar
    override val timeInformationView: ComposeView = binding.timeView
    override val mainControls: ComposeView = binding.centralControls
    override val errorView: ComposeView = binding.errorView
    override val topControls: TopControlView = binding.topControls
    override val fullScreenButton: ComposeView = binding.fullscreenButton
    override val muteButton: ComposeView = binding.muteButton
    private val brightnessBar: ComposeView = binding.brightnessBar
    private val bottomView: ComposeView = binding.bottomView

    // Configure Accessibility view groups
    private val mainAccessibilityContainer: AccessibilityContainer = binding.accessibilityRoot
    private val topAccessibilityContainer: AccessibilityContainer = binding.topAccessibilityContainer
    private val bottomAccessibilityContainer: AccessibilityContainer = binding.bottomAccessibilityContainer

    /**
     * There is no windowed mode here, so this always reports fullscreen.
     */
    override fun isFullscreen(): Boolean = true

    /**
     * Starts with default params; initControls then fills in the current system brightness and the
     * drag callbacks.
     */
    private val brightnessBarParamsState: MutableState<BrightnessBarParams> = mutableStateOf(BrightnessBarParams())
    /**
     * Starts visible; updateUiSkinModel later narrows this from the skin flags.
     */
    private val trackButtonParamsState: MutableState<BaseControlButtonParams> = mutableStateOf(
        BaseControlButtonParams(
            isVisible = true,
            onClick = {
                controlActionListener?.onTrackSelectionButtonClicked()
            }
        )
    )
    private val lockButtonParamsState: MutableState<BaseControlButtonParams> = mutableStateOf(
        BaseControlButtonParams(
            isVisible = true,
            onClick = {
                controlActionListener?.onLockButtonClicked()
            }
        )
    )
    /**
     * Starts false, so the unlock button stays hidden until updateLockButtonVisibility sets its
     * target to true.
     */
    private val unLockButtonTransitionState: MutableTransitionState<Boolean> = MutableTransitionState(false)

    init {
        // Properties and init blocks run in source order, so the state fields above are already
        // set when initControls writes brightnessBarParamsState.
        initControls()
        topControls.isFullscreen = true
        configAccessibility()

        brightnessBar.setContent {
            BrightnessBarWidget(brightnessBarParamsState)
        }

        // This object is built once and never replaced, so the unlock button's visibility is
        // driven only through unLockButtonTransitionState.
        val unLockButtonParams = UnLockButtonParams(
            isVisible = false,
            onClick = { controlActionListener?.onUnlockButtonClicked() },
            state = unLockButtonTransitionState,
            initialState = false
        )
        // The state values are read inside the composable lambda, so writes to either state
        // recompose the bottom row.
        bottomView.setContent {
            BottomControlView(
                trackButtonParams = trackButtonParamsState.value,
                lockButtonParams = lockButtonParamsState.value,
                unLockButtonParam = unLockButtonParams
            )
        }

        // Copies the base class's current params and only forces the button visible, with the
        // fullscreen look.
        updateFullscreenButtonParams(
            fullscreenButtonParamState.value.copy(
                isVisible = true,
                isFullscreen = true
            )
        )
        updateMuteButtonParams(
            muteButtonParamState.value.copy(
                isVisible = true
            )
        )
    }

    /**
     * While the user drags brightness, the bar stays shown whatever the skin says. Otherwise it
     * follows isBrightnessBarDisplayable. With no view model, visibility is left unchanged.
     */
    private fun applyBrightnessVisibility() {
        uiSkinViewModel?.let {
            if (it.isSeekingBrightness) {
                brightnessBar.visibility = VISIBLE
            } else {
                brightnessBar.applyVisibility(it.skinModel.isBrightnessBarDisplayable)
            }
        }
    }

    /**
     * Screen readers go top group, brightness bar, central controls, then bottom group. The call
     * is repeated on every skin update.
     */
    private fun configAccessibility() {
        mainAccessibilityContainer.enableAccessibilityOrderForViews(
            orderedViews = listOf(
                topAccessibilityContainer,
                brightnessBar,
                mainControls,
                bottomAccessibilityContainer
            ),
            isAccessibilityEnabled = AccessibilityManager.isAccessibilityEnabled()
        )
        topAccessibilityContainer.enableAccessibilityOrderForViews(
            orderedViews = listOf(
                topControls
            ),
            isAccessibilityEnabled = AccessibilityManager.isAccessibilityEnabled()
        )
        bottomAccessibilityContainer.enableAccessibilityOrderForViews(
            orderedViews = listOf(
                tagsView,
                muteButton,
                previewSeekBarView,
                timeInformationView,
                bottomView,
                fullScreenButton
            ),
            isAccessibilityEnabled = AccessibilityManager.isAccessibilityEnabled()
        )
    }

    /**
     * The cast throws if the context is not an AppCompatActivity. Writing the attributes back sets
     * brightness for this window only, without changing the system setting. The bar state is
     * updated afterwards so the slider matches the applied value.
     */
    private fun onBrightProgressChanged(brightness: Float) {
        val act = context as AppCompatActivity
        val window: Window = act.window
        val layoutParams: WindowManager.LayoutParams = window.attributes
        layoutParams.screenBrightness = brightness
        window.attributes = layoutParams
        // update brightness progress Bar
        brightnessBarParamsState.value = brightnessBarParamsState.value.copy(brightness = brightness)
    }

    /**
     * Cancelling the controls timer keeps the overlay from auto-hiding while the user drags the
     * brightness bar.
     */
    @SuppressWarnings("UnusedPrivateMethod")
    private fun onStartTrackingTouch() {
        uiSkinViewModel?.cancelTimerForControls()
        controlActionListener?.onBrightnessChangeStart()
    }

    /**
     * Restarts the auto-hide timer that onStartTrackingTouch cancelled.
     */
    private fun onStopTrackingTouch() {
        uiSkinViewModel?.scheduleTimerForControls()
        controlActionListener?.onBrightnessChangeEnd()
    }

    /**
     * Update visibility of the button held by the given state.
     */
    private fun updateComposeButtonVisibility(controlButtonState: MutableState<BaseControlButtonParams>, isVisible: Boolean) {
        controlButtonState.value = controlButtonState.value.copy(isVisible)
    }

    private fun updateComposeTransitionState(transitionState: MutableTransitionState<Boolean>, isVisible: Boolean) {
        transitionState.targetState = isVisible
    }

    /**
     * Chooses among hiding both buttons, showing unlock only, or showing lock only. With a null
     * view model, every == check is false, so the lock button ends up hidden and unlock off.
     */
    private fun updateLockButtonVisibility(isVisible: Boolean) {
        if (!isVisible) {
            updateComposeButtonVisibility(lockButtonParamsState, false)
            updateComposeTransitionState(unLockButtonTransitionState, false)
            return
        }

        // Locked with controls hidden: an unlock button that is currently on screen is faded out.
        // Execution then falls through, and because controls are hidden, showLockButton is false.
        val isControllerLocked = (uiSkinViewModel?.isControlsLocked == true && uiSkinViewModel?.isControlsHidden == true)
        if (isControllerLocked) {
            if (unLockButtonTransitionState.currentState) {
                updateComposeTransitionState(unLockButtonTransitionState, false)
            }
        }

        // Locked with controls shown: the unlock button is animated in and the lock button is
        // hidden. The target is only set when it is not already true.
        val showUnlockButton = (uiSkinViewModel?.isControlsLocked == true && uiSkinViewModel?.isControlsHidden == false)
        if (showUnlockButton) {
            if (!unLockButtonTransitionState.targetState) {
                updateComposeTransitionState(unLockButtonTransitionState, true)
            }
            updateComposeButtonVisibility(lockButtonParamsState, false)
            return
        }

        // Example: controls shown, not locked, and not seeking brightness gives a visible lock
        // button. If any of these is false, or unknown, the lock button is hidden.
        val showLockButton = (uiSkinViewModel?.isControlsHidden == false && uiSkinViewModel?.isControlsLocked == false &&
            uiSkinViewModel?.isSeekingBrightness == false)
        updateComposeButtonVisibility(lockButtonParamsState, showLockButton)
        updateComposeTransitionState(unLockButtonTransitionState, false)
    }

    override val seekBar: SeekBar
        get() = previewSeekBarView.seekBar

    @SuppressWarnings("MagicNumber")
    override fun initControls() {
        super.initControls()
        // SCREEN_BRIGHTNESS is on a 0 to 255 scale, and the default is 0 when it cannot be read.
        val curBrightnessValue = Settings.System.getLong(
            context.contentResolver,
            Settings.System.SCREEN_BRIGHTNESS,
            0
        )
        val brightnessValue = curBrightnessValue.toFloat()
        // Divides by 255 to get the 0 to 1 scale used for window brightness. For example, 128
        // gives about 0.502. The same call also wires the drag callbacks to this class's handlers.
        brightnessBarParamsState.value = brightnessBarParamsState.value.copy(
            brightness = (brightnessValue / 255.0f),
            onStartTrackingTouch = ::onStartTrackingTouch,
            onProgressChanged = ::onBrightProgressChanged,
            onStopTrackingTouch = ::onStopTrackingTouch
        )
        // Keeps the other main control params and replaces only the previous and next click
        // actions, routing them to goBackward and goForward.
        val mainControlParams: MainControlParams = mainControlParamsState.value
        updateMainControlParams(
            mainControlParams.copy(
                previousButtonParams = mainControlParams.previousButtonParams.copy({
                    controlActionListener?.goBackward()
                }),
                nextButtonParams = mainControlParams.nextButtonParams.copy({
                    controlActionListener?.goForward()
                })
            )
        )
    }

    /**
     * Passes the new accessibility state to all three containers so their ordering behaviour
     * follows the system setting.
     */
    override fun onAccessibilityStateChanged(isEnabled: Boolean) {
        super.onAccessibilityStateChanged(isEnabled)
        mainAccessibilityContainer.updateAccessibilityState(enabled = isEnabled)
        topAccessibilityContainer.updateAccessibilityState(enabled = isEnabled)
        bottomAccessibilityContainer.updateAccessibilityState(enabled = isEnabled)
    }

    override fun updateUiSkinModel(model: UISkinViewModel) {
        super.updateUiSkinModel(model)
        applyBrightnessVisibility()
        // When bottom controls are off, the track, lock and unlock buttons are all hidden,
        // whatever their own flags say.
        if (model.skinModel.bottomControls) {
            updateLockButtonVisibility(model.skinModel.lockScreenButton)
            // Only a VOD skin with posterView true counts as a mini player. Other models fail the
            // safe cast, which gives false.
            val hasMiniPlayer = (model.skinModel as? UISkinModelVOD)?.posterView == true
            // Example: trackSelectionButton true on a VOD skin whose posterView is true hides the
            // track button.
            updateComposeButtonVisibility(trackButtonParamsState, model.skinModel.trackSelectionButton && !hasMiniPlayer)
        } else {
            updateComposeTransitionState(unLockButtonTransitionState, false)
            updateComposeButtonVisibility(trackButtonParamsState, false)
            updateComposeButtonVisibility(lockButtonParamsState, false)
        }
        // Reapplied after the visibility changes so the reading order reflects the current skin.
        configAccessibility()
    }
}
