package fr.tf1.player.ui.loki.widget.adpause

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import fr.tf1.player.ui.loki.databinding.AdPauseViewBinding

/**
 * The advert shown while the content is paused; its play button resumes the content.
 */
class AdPauseViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = AdPauseViewBinding.inflate(LayoutInflater.from(context), this, true)

    var onPlayClicked: (() -> Unit)? = null
    var onAdClicked: (() -> Unit)? = null

    init {
        binding.adPausePlayButton.setOnClickListener {
            hide()
            onPlayClicked?.invoke()
        }
        binding.adPauseView.setOnClickListener { onAdClicked?.invoke() }
    }

    fun show() {
        isVisible = true
    }

    fun hide() {
        isVisible = false
    }

    fun reset() {
        hide()
        binding.adPauseView.setImageDrawable(null)
    }
}
