/*
 * Hosts a seek bar and a floating preview card that follows the finger along it. inflatePreview
 * must be called first: it builds the image or time preview into the container and finds its card.
 * Until then, init, loadImage, dragging and visibility changes reach nothing. Touches move the
 * card between side margins, while the host sends positions through loadImage and shows or hides
 * the card with updateVisibility. Fullscreen changes resize the card, change its margins and swap
 * the seek bar drawable, but only for the image preview.
 */
package fr.tf1.player.ui.vidar.widget.previewseek

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar

import androidx.annotation.AttrRes
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import fr.tf1.player.api.model.item.VideoItem
import fr.tf1.player.ui.loki.widget.previewseek.PreviewLayout
import fr.tf1.player.ui.vidar.R
import fr.tf1.player.ui.vidar.util.bindView

class PreviewSeekBarView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), PreviewSeekView {

    /**
     * Replaced on each inflatePreview call.
     */
    private var preview: PreviewSeekViewImpl? = null
    private var previewContainer: CardView? = null
    val seekBar: SeekBar by bindView(R.id.tf1_player_seek_bar)

    /**
     * previewWidth and the two margins set the clamping in movePreview. onFullScreenChanged
     * rewrites them, and they are not reset when the preview type changes.
     */
    private var previewWidth: Int
    private var marginLeft: Int
    private var marginRight: Int
    /**
     * Lets updateSeekBarSkin apply the landscape drawable only once.
     */
    private var isSeekBarProgressDrawableFirstSet: Boolean = false

    init {
        ConstraintLayout.inflate(context, R.layout.tf1_player_vidar_preview_seek_bar_view, this)
        previewWidth = context.resources.getDimension(R.dimen.tf1_player_preview_width).toInt()
        marginLeft = context.resources.getDimension(R.dimen.tf1_player_preview_side_margin).toInt()
        marginRight =
                context.resources.getDimension(R.dimen.tf1_player_preview_side_margin).toInt()
        seekBar.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                val action = event.action
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    movePreview(event.x)
                }
                // Returning false leaves the event to the seek bar, so dragging still changes
                // progress and this listener only moves the card.
                return false
            }
        })
    }

    /**
     * Centers the card on the touch x and clamps it. With seekBar.x 0, width 1000, previewWidth
     * 200 and margins 16, the limits are 16 and 784. A touch at 50 gives -50, which is clamped to
     * 16, and a touch at 500 gives 400. If the bar is too narrow for both limits, the left one
     * wins because it is tested first.
     */
    private fun movePreview(x: Float) {
        // preview must not scroll left of this limit
        val leftLimit: Float = seekBar.x + marginLeft
        // preview must not scroll right of this limit
        val rightLimit: Float = seekBar.x + seekBar.width - previewWidth - marginRight
        val newX: Float = x - previewWidth / 2
        previewContainer?.apply {
            this.x = when {
                newX < leftLimit -> leftLimit
                newX > rightLimit -> rightLimit
                else -> newX
            }
        }
    }

    private fun updateSeekBarProgressDrawable(isFullscreen: Boolean) {
        if (isFullscreen) {
            seekBar.progressDrawable = ContextCompat.getDrawable(
                    context,
                    R.drawable.tf1_player_seekbar_progress_landscape
            )
        } else {
            seekBar.progressDrawable = ContextCompat.getDrawable(
                    context,
                    R.drawable.tf1_player_seekbar_progress
            )
        }
    }

    fun inflatePreview(previewType: PreviewLayout) {
        findViewById<FrameLayout>(R.id.previewseek_container).apply {
            // Drops the previous preview so that only one is attached.
            removeAllViews()
            preview = when (previewType) {
                is PreviewLayout.ImagePreview -> ImagePreviewSeekViewImpl(context)
                is PreviewLayout.TimePreview -> TimePreviewSeekViewImpl(context)
            }
            addView(preview)
            previewContainer = preview?.findViewById(R.id.tf1_player_seek_preview_container)
        }
    }

    override fun init() {
        preview?.init()
    }

    override fun loadImage(progress: Long, videoItem: VideoItem) {
        preview?.loadImage(progress, videoItem)
    }

    fun onFullScreenChanged(isFullScreen: Boolean) {
        // A time preview ignores the change entirely, including the seek bar drawable.
        if (preview is ImagePreviewSeekViewImpl) {
            if (isFullScreen) {
                previewWidth =
                        context.resources.getDimension(R.dimen.tf1_player_preview_width_fullscreen)
                                .toInt()
                previewContainer?.layoutParams?.width =
                        context.resources.getDimensionPixelSize(R.dimen.tf1_player_preview_width_fullscreen)
                // In fullscreen the card may reach the bar's left edge and uses its own right
                // margin.
                marginLeft = 0
                marginRight = context.resources.getDimension(
                        R.dimen.tf1_player_preview_right_side_margin
                ).toInt()
            } else {
                previewWidth =
                        context.resources.getDimension(R.dimen.tf1_player_preview_width).toInt()
                previewContainer?.layoutParams?.width =
                        context.resources.getDimensionPixelSize(R.dimen.tf1_player_preview_width)
                marginLeft =
                        context.resources.getDimension(R.dimen.tf1_player_preview_side_margin)
                                .toInt()
                marginRight =
                        context.resources.getDimension(R.dimen.tf1_player_preview_side_margin)
                                .toInt()
            }
            (preview as ImagePreviewSeekViewImpl).onFullScreenChanged(isFullScreen)
            updateSeekBarProgressDrawable(isFullScreen)
        }
    }

    fun updateSeekBarSkin(isFullscreen: Boolean) {
        // Applies the landscape drawable at most once, on the first fullscreen call.
        // Non-fullscreen calls and all later calls do nothing.
        if (!isSeekBarProgressDrawableFirstSet && isFullscreen) {
            updateSeekBarProgressDrawable(isFullscreen)
            isSeekBarProgressDrawableFirstSet = true
        }
    }

    fun updateVisibility(visibility: Int) {
        // Goes to PreviewSeekViewImpl.setVisibility, which shows or hides the card rather than the
        // whole preview frame.
        preview?.visibility = visibility
    }

}
