package fr.tf1.player.ui.loki.widget.adpause

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import fr.tf1.player.ui.loki.databinding.AdPauseViewBinding

/**
 * The advert shown while the content is paused; its play button resumes the content. Its layout
 * is inflated the first time it shows.
 */
class AdPauseViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var binding: AdPauseViewBinding? = null

    var onPlayClicked: (() -> Unit)? = null
    var onAdClicked: (() -> Unit)? = null

    private fun inflateIfNeeded(): AdPauseViewBinding = binding ?: AdPauseViewBinding.inflate(LayoutInflater.from(context), this, true).also {
        it.adPausePlayButton.setOnClickListener {
            hide()
            onPlayClicked?.invoke()
        }
        it.adPauseView.setOnClickListener { onAdClicked?.invoke() }
        binding = it
    }

    fun show() {
        inflateIfNeeded()
        isVisible = true
    }

    fun hide() {
        isVisible = false
    }

    fun reset() {
        hide()
        binding?.adPauseView?.setImageDrawable(null)
    }
}
