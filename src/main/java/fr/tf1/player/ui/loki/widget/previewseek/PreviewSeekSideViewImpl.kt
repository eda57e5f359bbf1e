/*
 * A side preview with a time label and an image, each set separately by the seek bar. A null
 * bitmap empties the image, which the bar passes while an image is loading or after a load error.
 */
package fr.tf1.player.ui.loki.widget.previewseek

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import fr.tf1.player.ui.loki.databinding.PreviewSeekSideViewBinding

/**
 * A smaller preview beside the centre one, for the position before or after it.
 */
class PreviewSeekSideViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = PreviewSeekSideViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun setProgressText(text: String) {
        binding.tf1PlayerLokiPreviewseekProgress.text = text
    }

    fun setImage(image: Bitmap?) {
        binding.tf1PlayerLokiPreviewseekImage.setImageBitmap(image)
    }
}
