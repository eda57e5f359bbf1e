package fr.tf1.player.ui.loki.widget.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.compose.ui.platform.ViewCompositionStrategy
import fr.tf1.player.api.accessibility.AccessibilityManager
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.ui.loki.databinding.ControlViewPortraitBinding

internal class ControlViewPortraitImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseControlView(context, attrs, defStyleAttr) {

    /**
     * Nothing in this class assigns it, so the portrait view always reports false.
     */
    override var isFullscreen: Boolean = false
        private set

    private val binding = ControlViewPortraitBinding.inflate(LayoutInflater.from(context), this, true)

    override val controlView = binding.tf1PlayerLokiPortraitComposeBackgroundView
    override val tagsView = binding.tf1PlayerLokiTagsView
    override val previewSeekBarView = binding.tf1PlayerLokiPortraitPreviewSeekbarView
    override val timeInformationView = binding.tf1PlayerLokiPortraitTimeView
    override val mainControls = binding.tf1PlayerLokiPortraitCentralControls
    override val errorView = binding.tf1PlayerLokiPortraitErrorView
    override val topControls = binding.tf1PlayerLokiPortraitTopControls
    override val fullScreenButton = binding.tf1PlayerLokiPortraitFullscreenButton
    override val muteButton = binding.tf1PlayerLokiPortraitMuteButton

    private val bottomAccessibilityContainer = binding.tf1PlayerBottomAccessibilityContainer
    private val mainAccessibilityContainer = binding.tf1PlayerPortraitAccessibilityContainer

    override val seekBar get() = previewSeekBarView.seekBar

    init {
        // Keeps the error composition alive across detach and reattach, disposing it only when the
        // view tree lifecycle is destroyed.
        errorView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        initControls()
        // Portrait controls start in non-fullscreen state; copy keeps the other fields of the
        // current button state.
        topControls.setFullscreen(isFullscreen = false)
        updateFullscreenButtonParams(
            fullscreenButtonParamState.value.copy(
                isFullscreen = false
            )
        )
    }

    /**
     * Two-level traversal order: top, central, then the bottom container, whose own children
     * follow the second list.
     */
    private fun configAccessibility() {
        mainAccessibilityContainer
            .enableAccessibilityOrderForViews(
                listOf(topControls, mainControls, bottomAccessibilityContainer),
                AccessibilityManager.isAccessibilityEnabled
            )

        bottomAccessibilityContainer.enableAccessibilityOrderForViews(
            listOf(tagsView, timeInformationView, muteButton, previewSeekBarView, fullScreenButton),
            AccessibilityManager.isAccessibilityEnabled
        )
    }

    override fun onAccessibilityStateChanged(isEnabled: Boolean) {
        super.onAccessibilityStateChanged(isEnabled)
        // Order is rebuilt before the containers receive the new state.
        configAccessibility()
        mainAccessibilityContainer.updateAccessibilityState(isEnabled)
        bottomAccessibilityContainer.updateAccessibilityState(isEnabled)
    }

    override fun updateUiSkinModel(model: UISkinViewModel) {
        super.updateUiSkinModel(model)
        // Reapplies the traversal order after the base class applies the skin.
        configAccessibility()
    }
}
