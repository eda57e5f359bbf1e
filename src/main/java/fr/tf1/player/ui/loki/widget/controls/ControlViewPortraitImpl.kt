/*
 * Portrait, non-fullscreen variant of the player controls. It inflates its layout into itself and
 * hands the inflated views to the base class through the overridden properties. It pins the
 * fullscreen flags to false during construction. Accessibility grouping is rebuilt whenever the
 * accessibility state or the skin model changes, and each rebuild reads the current system
 * setting.
 */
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

    override fun isFullscreen(): Boolean = false

    /**
     * Declared before the overrides and the init block, so the binding exists when they read it;
     * Kotlin runs property initializers and init blocks top to bottom.
     */
    private val binding = ControlViewPortraitBinding.inflate(LayoutInflater.from(context), this, true)

    override val controlView = binding.backgroundView
    override val tagsView = binding.tagsView
    override val previewSeekBarView = binding.previewSeekBar
    override val timeInformationView = binding.timeView
    override val mainControls = binding.centralControls
    override val errorView = binding.errorView
    override val topControls = binding.topControls
    override val fullScreenButton = binding.fullscreenButton
    override val muteButton = binding.muteButton

    private val bottomAccessibilityContainer = binding.bottomAccessibilityContainer
    private val mainAccessibilityContainer = binding.accessibilityRoot

    override val seekBar get() = previewSeekBarView.seekBar

    /**
     * Runs after every property above is assigned, so initControls sees the bound views rather
     * than unset fields.
     */
    init {
        errorView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        initControls()
        topControls.isFullscreen = false
        // Copies the current button state and forces only isFullscreen to false, keeping its other
        // fields as they were.
        updateFullscreenButtonParams(
            fullscreenButtonParamState.value.copy(
                isFullscreen = false
            )
        )
    }

    /**
     * Builds two nested groups: the root lists the top, central and bottom sections, and the
     * bottom container lists its own five views. Both take the live system setting rather than a
     * flag passed in.
     */
    private fun configAccessibility() {
        mainAccessibilityContainer
            .enableAccessibilityOrderForViews(
                listOf(topControls, mainControls, bottomAccessibilityContainer),
                AccessibilityManager.isAccessibilityEnabled()
            )

        bottomAccessibilityContainer.enableAccessibilityOrderForViews(
            listOf(tagsView, timeInformationView, muteButton, previewSeekBarView, fullScreenButton),
            AccessibilityManager.isAccessibilityEnabled()
        )
    }

    /**
     * Rebuilds the grouping before pushing the new flag to both containers.
     */
    override fun onAccessibilityStateChanged(isEnabled: Boolean) {
        super.onAccessibilityStateChanged(isEnabled)
        configAccessibility()
        mainAccessibilityContainer.updateAccessibilityState(isEnabled)
        bottomAccessibilityContainer.updateAccessibilityState(isEnabled)
    }

    override fun updateUiSkinModel(model: UISkinViewModel) {
        super.updateUiSkinModel(model)
        configAccessibility()
    }
}
