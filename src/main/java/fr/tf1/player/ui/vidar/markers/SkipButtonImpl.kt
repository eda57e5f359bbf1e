/*
 * Shows a skip button driven by skin model updates. updateUiSkinModel stores a VISIBLE state and
 * sets the label, and setting the label shows the view; any other state hides it. A click passes
 * the stored marker type and skip end to the listener, then hides the button. The isShowing flag
 * makes show and hide do nothing when already in that state. Fades take 500 ms through
 * AnimationUtils.
 */
package fr.tf1.player.ui.vidar.markers

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import fr.tf1.player.api.markers.MarkerType
import fr.tf1.player.skin.model.UISkinSkipButtonState
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.ui.loki.widget.markers.SkipButtonListener
import fr.tf1.player.ui.vidar.R
import fr.tf1.player.ui.vidar.util.AnimationUtils
import fr.tf1.player.ui.vidar.util.bindView

internal class SkipButtonImpl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SkipButton {

    val containerLayout by bindView<ConstraintLayout>(R.id.tf1_player_skip_button_container)

    val skipButton by bindView<MaterialButton>(R.id.tf1_player_skip_button)


    override var skipButtonPresenter: SkipButtonListener? = null
    /**
     * Last VISIBLE state received. The click handler relies on it being set before the button is
     * shown.
     */
    private var visibleState: UISkinSkipButtonState.VISIBLE? = null

    /**
     * Tracks the logical shown state. Hide clears it at once, before any fade-out has finished.
     */
    private var isShowing = false

    init {
        // Inflation must come before skipButton is touched below, since the bound views are
        // children of this layout.
        FrameLayout.inflate(context, R.layout.tf1_player_vidar_skip_button, this)
        skipButton.setOnClickListener {
            // Notifies the presenter with the marker type and its skip end time
            skipButtonPresenter?.onSkipButtonClicked(
                visibleState!!.markerType,
                visibleState!!.skipEndInMs
            )
            hide()
        }
    }

    private fun fadeIn() {
        AnimationUtils.startFadeInAnimation(this, 500)
    }

    override fun hide(withAnimation: Boolean) {
        if (isShowing) {
            isShowing = false
            if (withAnimation) {
                fadeOutAndHide()
            } else {
                // Without animation the view leaves the layout at once.
                visibility = View.GONE
            }
        }
    }

    override fun show(withAnimation: Boolean) {
        if (!isShowing) {
            visibility = View.VISIBLE
            isShowing = true
            if (withAnimation) {
                fadeIn()
            }
        }
    }

    override fun updateUiSkinModel(model: UISkinViewModel) {
        // Both the skin flag and a VISIBLE state are needed. Otherwise hide() runs with its
        // default argument.
        if (model.skinModel.isSkipGDButtonDisplayable && model.skipButtonState is UISkinSkipButtonState.VISIBLE) {
            visibleState = model.skipButtonState as UISkinSkipButtonState.VISIBLE
            updateButtonLabel(visibleState!!)
        } else {
            this.hide()
        }
    }

    private fun updateButtonLabel(visibleState: UISkinSkipButtonState.VISIBLE) {
        // Only IN_RESUME and IN_GD get a label. Any other marker type hides the button without
        // animation and returns before show.
        val text: String = when (visibleState.markerType) {
            MarkerType.IN_RESUME -> resources.getString(R.string.tf1_player_skip_resume_button_label)
            MarkerType.IN_GD -> resources.getString(R.string.tf1_player_skip_gd_button_label)
            else -> {
                this.hide(false)
                return
            }
        }
        skipButton.text = text
        // Because show does nothing when already showing, repeated VISIBLE updates only refresh
        // the text.
        this.show()
    }

    private fun fadeOutAndHide() {
        // GONE is set only when the fade ends, so the view stays in the layout during the 500 ms
        // fade.
        AnimationUtils.startFadeOutAnimation(this, 500) {
            visibility = View.GONE
        }
    }
}
