package fr.tf1.player.ui.loki.widget.comingnext

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import fr.tf1.player.skin.model.UISkinComingNextState
import fr.tf1.player.ui.common.widgets.timeview.timeToFormattedString
import fr.tf1.player.ui.loki.databinding.ComingNextViewBinding

/**
 * The card of the next video, shown near the end of the current one: its titles, duration and a
 * progress to the switch, with "next video" and "hide" buttons.
 */
class ComingNextViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ComingNextView {

    private val binding = ComingNextViewBinding.inflate(LayoutInflater.from(context), this)

    override var animDuration: Long = 1000L
    override lateinit var comingNextListener: ComingNextListener
    override var isFullscreen: Boolean = false
        set(value) {
            field = value
            applyDimens(if (value) ComingNextDimensLand() else ComingNextDimensPortrait())
        }

    init {
        binding.comingNextNextVideoContainer.setOnClickListener {
            if (::comingNextListener.isInitialized) comingNextListener.onNextVideoClicked()
        }
        binding.comingNextHide.setOnClickListener {
            if (::comingNextListener.isInitialized) comingNextListener.onHideClicked()
        }
        applyDimens(ComingNextDimensPortrait())
    }

    private fun applyDimens(dimens: ComingNextDimens) {
        binding.comingNextHide.setTextSize(TypedValue.COMPLEX_UNIT_SP, dimens.comingNextButtonTextSize)
        binding.comingNextNextVideo.setTextSize(TypedValue.COMPLEX_UNIT_SP, dimens.comingNextButtonTextSize)
    }

    override fun show(state: UISkinComingNextState.VISIBLE) {
        binding.comingNextTitle.text = state.programName
        binding.comingNextDesc.text = state.shortTitle
        binding.comingNextDuration.text = timeToFormattedString(state.durationInS.toInt())
        binding.comingNextProgress.max = state.cardVisibilityDuration
        binding.comingNextProgress.progress = state.cardVisibilityProgress
        alpha = 1f
        isVisible = true
    }

    override fun reset() {
        animate().cancel()
        binding.comingNextProgress.progress = 0
        hide()
    }

    override fun hide() {
        isVisible = false
    }

    override fun hideWithAnimation() {
        animate().alpha(0f).setDuration(animDuration).withEndAction {
            hide()
            alpha = 1f
            if (::comingNextListener.isInitialized) comingNextListener.onNextAnimationFinished()
        }.start()
    }
}
