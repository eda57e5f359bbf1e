/*
 * Fills a card from a VISIBLE coming-next state, shows it, and forwards the button taps and the
 * end of the fade-out to a listener. show sets every field and puts alpha back to 1. reset cancels
 * any running fade and zeroes the progress before hiding. hideWithAnimation fades to 0 over
 * animDuration, then hides and restores alpha. The listener is lateinit, so each call to it is
 * guarded by an isInitialized check, and taps made before it is set are dropped.
 */
package fr.tf1.player.ui.loki.widget.comingnext

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import fr.tf1.player.api.extensions.handleCsa
import fr.tf1.player.api.extensions.loadImage
import fr.tf1.player.skin.model.UISkinComingNextState
import fr.tf1.player.ui.common.widgets.timeview.timeToFormattedString
import fr.tf1.player.ui.loki.databinding.ComingNextViewBinding
import fr.tf1.player.api.R as ApiR

/**
 * The card of the next video, shown near the end of the current one: its image, badge, titles,
 * age rating, duration and a progress to the switch, with "next video" and "hide" buttons.
 */
class ComingNextViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ComingNextView {

    private val binding = ComingNextViewBinding.inflate(LayoutInflater.from(context), this)

    override var animDuration: Long = 1000L
    override lateinit var comingNextListener: ComingNextListener
    /**
     * Setting the flag swaps between landscape and portrait sizes, but only the two buttons' text
     * size is taken from them.
     */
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
        // Portrait sizes hold until isFullscreen is first assigned, because the setter does not
        // run for the initial false.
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
        binding.comingNextImage.loadImage(state.cardImageUrl, Int.MIN_VALUE)
        binding.comingNextCsa.handleCsa(state.csa, binding.comingNextCsaSpacer as FrameLayout)
        // Order decides the badge: premium beats remaining days, which beats recent. For example,
        // remainingDays 3 on a non-premium item gives the remaining-days text with 3, while 0 days
        // and not recent gives no badge.
        val badge = when {
            state.isPremium -> context.getString(ApiR.string.tf1_player_api_premium)
            state.remainingDays == 1 -> context.getString(ApiR.string.tf1_player_api_last_remaining_day)
            state.remainingDays > 1 -> context.getString(ApiR.string.tf1_player_api_remaining_days, state.remainingDays)
            state.isRecent -> context.getString(ApiR.string.tf1_player_api_recent_label)
            else -> null
        }
        binding.comingNextBadge.text = badge
        binding.comingNextBadge.isVisible = badge != null
        // The bar's max is the card's whole visibility duration, so the progress shows how far the
        // card is into it.
        binding.comingNextProgress.max = state.cardVisibilityDuration
        binding.comingNextProgress.progress = state.cardVisibilityProgress
        // Alpha is restored here because reset may have cancelled a fade partway and left the view
        // translucent.
        alpha = 1f
        isVisible = true
    }

    override fun reset() {
        // A cancelled ViewPropertyAnimator does not run its end action, so the fade neither hides
        // the card later nor tells the listener it finished.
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
            // Alpha goes back to 1 once hidden, so the next show starts opaque.
            alpha = 1f
            if (::comingNextListener.isInitialized) comingNextListener.onNextAnimationFinished()
        }.start()
    }
}
