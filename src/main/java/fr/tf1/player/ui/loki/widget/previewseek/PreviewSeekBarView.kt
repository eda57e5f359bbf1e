package fr.tf1.player.ui.loki.widget.previewseek

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.core.view.isVisible
import fr.tf1.player.api.feature.PreviewSeekImageCallback
import fr.tf1.player.api.model.item.VideoItem
import fr.tf1.player.ui.common.widgets.timeview.timeToFormattedString
import fr.tf1.player.ui.loki.databinding.PreviewSeekBarViewBinding

/**
 * The seek bar with, while seeking, the preview of the sought position (or its time alone) over
 * the thumb.
 */
class PreviewSeekBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private val LIVE_PROGRESS_COLOR = Color.parseColor("#E6052E")
        private val VOD_PROGRESS_COLOR = Color.parseColor("#1937FF")
    }

    private val binding: PreviewSeekBarViewBinding

    init {
        orientation = VERTICAL
        binding = PreviewSeekBarViewBinding.inflate(LayoutInflater.from(context), this)
    }

    val seekBar: SeekBar = binding.tf1PlayerLokiSeekBar
    private var isFullscreen = false
    private var layout: PreviewLayout = PreviewLayout.TimePreview

    fun setScreenFormat(isFullscreen: Boolean) {
        this.isFullscreen = isFullscreen
    }

    fun init(layout: PreviewLayout) {
        this.layout = layout
        binding.tf1PlayerLokiPreviewseekCenterView.setLayout(layout)
        binding.tf1PlayerLokiPreviewseekLeftView.isVisible = layout is PreviewLayout.ImagePreview
        binding.tf1PlayerLokiPreviewseekRightView.isVisible = layout is PreviewLayout.ImagePreview
    }

    /**
     * While seeking seekable content, the preview shows when preview seek is on, else the time.
     */
    fun updateVisibility(previewSeek: Boolean, isSeeking: Boolean, isSeekable: Boolean) {
        binding.tf1PlayerLokiPreviewseekContainer.isVisible = previewSeek && isSeeking && isSeekable
        binding.tf1PlayerLokiPreviewseekTime.isVisible = !previewSeek && isSeeking && isSeekable
        seekBar.isEnabled = isSeekable
    }

    fun updateSeekBarSkin(isLive: Boolean) {
        val color = ColorStateList.valueOf(if (isLive) LIVE_PROGRESS_COLOR else VOD_PROGRESS_COLOR)
        seekBar.progressTintList = color
        seekBar.thumbTintList = color
    }

    fun updateProgramStartIndicator(xPosition: Int?) {
        binding.tf1PlayerLokiSeekBar.indicatorPosition = xPosition
    }

    /**
     * Centres the preview and the time over the thumb, kept within the bar. The side previews, laid
     * out beside the centre one, move with it, and are kept within the bar too.
     */
    fun movePreview() {
        val trackWidth = seekBar.width - seekBar.paddingLeft - seekBar.paddingRight
        val thumbX = seekBar.x + seekBar.paddingLeft + trackWidth * seekBar.progress.toFloat() / seekBar.max.coerceAtLeast(1)
        val center = binding.tf1PlayerLokiPreviewseekCenterView
        val sides = listOf(binding.tf1PlayerLokiPreviewseekLeftView, binding.tf1PlayerLokiPreviewseekRightView)
        val (leftWidth, rightWidth) = sides.map { if (it.isVisible) it.width else 0 }
        listOf<View>(center, binding.tf1PlayerLokiPreviewseekTime).forEach { view ->
            val (minX, maxX) = if (view === center) leftWidth to width - view.width - rightWidth else 0 to width - view.width
            view.x = (thumbX - view.width / 2f).coerceIn(minX.toFloat(), maxX.coerceAtLeast(minX).toFloat())
        }
        sides.forEach { it.translationX = center.translationX }
    }

    /**
     * The preview of [progressS] (s) in a video of [durationS] (s): its time and, in the image
     * layout, its image, with the times and images of the side previews around it.
     */
    fun loadImage(progressS: Int, durationS: Long, videoItem: VideoItem) {
        val center = binding.tf1PlayerLokiPreviewseekCenterView
        center.setProgressText(timeToFormattedString(progressS))
        if (layout is PreviewLayout.ImagePreview) {
            requestImage(center, progressS, videoItem, center::setImage)
            val step = (durationS / 100).toInt().coerceAtLeast(1)
            val left = binding.tf1PlayerLokiPreviewseekLeftView
            val leftS = (progressS - step).coerceAtLeast(0)
            left.setProgressText(timeToFormattedString(leftS))
            requestImage(left, leftS, videoItem, left::setImage)
            val right = binding.tf1PlayerLokiPreviewseekRightView
            val rightS = (progressS + step).coerceAtMost(durationS.toInt())
            right.setProgressText(timeToFormattedString(rightS))
            requestImage(right, rightS, videoItem, right::setImage)
        }
    }

    /** The position (s) each preview last asked its image for: an answer for another one is late and dropped. */
    private val askedPositions = mutableMapOf<View, Int>()

    private fun requestImage(view: View, positionS: Int, videoItem: VideoItem, show: (Bitmap?) -> Unit) {
        askedPositions[view] = positionS
        val showIfAsked = { image: Bitmap? -> if (askedPositions[view] == positionS) show(image) }
        videoItem.getImage(positionS.toLong(), object : PreviewSeekImageCallback {
            override fun onStartImageLoading() = showIfAsked(null)
            override fun onImageLoadedSuccess(image: Bitmap) = showIfAsked(image)
            override fun onImageLoadingError() = showIfAsked(null)
        }, System.identityHashCode(view).toString())
    }

    fun updateProgressText(text: String) {
        binding.tf1PlayerLokiPreviewseekTime.text = text
    }

    fun reset() {
        binding.tf1PlayerLokiPreviewseekContainer.isVisible = false
        binding.tf1PlayerLokiPreviewseekTime.isVisible = false
        seekBar.progress = 0
        seekBar.secondaryProgress = 0
        updateProgramStartIndicator(null)
    }

    fun onMediaTypeChanged(isLive: Boolean) {
        updateSeekBarSkin(isLive)
    }
}
