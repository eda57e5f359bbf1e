/*
 * The centre preview. setLayout shows the image container only for the image layout, so the time
 * layout shows the time text alone. setProgressText and setImage fill it as the seek bar asks, and
 * a null bitmap empties the image.
 */
package fr.tf1.player.ui.loki.widget.previewseek

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import fr.tf1.player.ui.loki.databinding.PreviewSeekViewBinding

/**
 * The preview over the seek bar's thumb: the image at the sought position (image preview) and
 * the position's time.
 */
class PreviewSeekViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = PreviewSeekViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun setLayout(layout: PreviewLayout) {
        binding.tf1PlayerLokiPreviewseekCenterimageContainer.isVisible = layout is PreviewLayout.ImagePreview
    }

    fun setProgressText(text: String) {
        binding.tf1PlayerLokiPreviewseekProgress.text = text
    }

    fun setImage(image: Bitmap?) {
        binding.tf1PlayerLokiPreviewseekImage.setImageBitmap(image)
    }
}
