/*
 * Renders an icon-plus-label connection indicator driven by updateUiSkinModel. The first call
 * after construction or reset takes the label text and display duration from remote configuration,
 * and every call then shows or hides the view. The label appears only on the first show. A handler
 * timer later fades the label and dims the icon into a reduced state, and clicks toggle that
 * state.
 */
package fr.tf1.player.ui.vidar.widget.weak_connection

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import fr.tf1.player.api.remote_conf.WeakConnectionIndicator
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.ui.vidar.R
import fr.tf1.player.ui.vidar.util.AnimationUtils
import fr.tf1.player.ui.vidar.util.bindView

class WeakConnectionViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                       defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), WeakConnectionView {

    /**
     * Blocks a second fade while one runs; it is cleared only in the fade-out callback.
     */
    private var isAnimating = false
    private var isConfigured = false
    private var isDisplayed = false
    private var isReduced = false

    private val icon: ImageView by bindView(R.id.tf1_player_weak_connection_indicator_icon)
    private val label: TextView by bindView(R.id.tf1_player_weak_connection_indicator_label)
    /**
     * Starts at 3000 ms; config replaces it only with a positive remote value.
     */
    private var labelDisplayDuration: Int = LABEL_DISPLAY_DEFAULT_DURATION
    override var weakConnectionViewPresenter: WeakConnectionViewPresenter? = null
    /**
     * Stays true until the first show after construction or reset, and only that show reveals the
     * label.
     */
    private var wasNotDisplayedBefore: Boolean = true

    /**
     * Runs the animated reduce once the label display time has elapsed.
     */
    private val hideTextRunnable = Runnable {
        reduce()
    }

    init {
        View.inflate(context, R.layout.tf1_player_vidar_weak_connection_indicator_view, this)

        icon.setOnClickListener {
            updateVisibility()
        }

        label.setOnClickListener {
            updateVisibility()
        }
    }

    private fun cancelTimer() {
        // handler is null while the view is detached; then nothing is removed here, and
        // scheduleTimer posts nothing.
        handler?.removeCallbacks(hideTextRunnable)
    }

    private fun config(weakConnectionIndicator: WeakConnectionIndicator) {
        label.text = weakConnectionIndicator.label
        // Zero or negative values keep the current duration, e.g. 0 leaves it at 3000 ms.
        if (weakConnectionIndicator.labelDisplayDuration > 0) {
            labelDisplayDuration = weakConnectionIndicator.labelDisplayDuration
        }
        isConfigured = true
    }

    /**
     * The animated path fades the icon to 0.5 alpha and the label out over 500 ms. It sets
     * isReduced only when the fade ends, so a click during the fade calls reduce again, which
     * isAnimating ignores.
     */
    private fun reduce(withAnimation: Boolean = true) {
        if (withAnimation) {
            if (!isAnimating) {
                isAnimating = true
                icon.animate().apply {
                    alpha(ICON_MIN_ALPHA)
                    duration = FADE_ANIMATION_DURATION
                }
                AnimationUtils.startFadeOutAnimation(label, FADE_ANIMATION_DURATION) {
                    label.visibility = View.GONE
                    isReduced = true
                    isAnimating = false
                }
            }
        }
        else {
            icon.alpha = ICON_MIN_ALPHA
            label.visibility = View.GONE
            isReduced = true
        }
    }

    private fun scheduleTimer() {
        handler?.postDelayed(hideTextRunnable, labelDisplayDuration.toLong())
    }

    private fun updateVisibility() {
        cancelTimer()
        // The presenter gets isReduced before it flips, so true means the label is about to
        // expand.
        weakConnectionViewPresenter?.onWeakConnectionIndicatorClicked(isReduced)
        if (isReduced) {
            label.visibility = View.VISIBLE
            icon.alpha = ICON_MAX_ALPHA
            isReduced = false
            // Re-arms the timer so the expanded label reduces again after labelDisplayDuration.
            scheduleTimer()
        } else {
            reduce()
        }
    }

    override fun hide() {
        // Cancels first so a pending reduce cannot run on the hidden view.
        cancelTimer()
        icon.visibility = View.GONE
        label.visibility = View.GONE
        isDisplayed = false
        isReduced = false
    }

    override fun reset() {
        wasNotDisplayedBefore = true
        // Makes the next updateUiSkinModel re-read the remote label and duration.
        isConfigured = false
        hide()
    }

    override fun show() {
        // Repeated shows are no-ops, so the timer is not re-posted on every skin update.
        if (!isDisplayed) {
            icon.visibility = View.VISIBLE
            icon.alpha = ICON_MAX_ALPHA

            if (wasNotDisplayedBefore) {
                label.visibility = View.VISIBLE
                wasNotDisplayedBefore = false
            }

            // The timer is armed on every first display, including later shows where the label
            // stays hidden, so the icon still dims after the delay.
            scheduleTimer()

            isDisplayed = true
        }
    }

    override fun updateUiSkinModel(model: UISkinViewModel) {
        // Remote configuration is read once per construction or reset; later models don't change
        // the label or duration.
        if (!isConfigured) {
            config(model.player.remoteConf.ui.weakConnectionIndicator)
        }

        if (model.shouldDisplayWeakConnectionIndicator) {
            show()
        } else {
            hide()
        }
    }

    companion object {

        private const val FADE_ANIMATION_DURATION: Long = 500
        private const val ICON_MAX_ALPHA = 1f
        private const val ICON_MIN_ALPHA = 0.5f
        private const val LABEL_DISPLAY_DEFAULT_DURATION: Int = 3000
    }
}
