/*
 * Shows a thumbnail above the time text of the base preview by adding its own layout into the
 * card. loadImage first lets the base class write the time, then asks the video item for the frame
 * at that progress. The callbacks either show the bitmap or fall back to a placeholder. The host
 * calls onFullScreenChanged to switch the image between two height dimensions.
 */
package fr.tf1.player.ui.vidar.widget.previewseek

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.annotation.AttrRes

import fr.tf1.player.api.feature.PreviewSeekImageCallback
import fr.tf1.player.api.model.item.VideoItem
import fr.tf1.player.ui.vidar.R
import fr.tf1.player.ui.vidar.util.bindView

/* This view is a customized preview that display an image next to timecode (time under thumb
   when user interacts with progress bar)
*/
class ImagePreviewSeekViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : PreviewSeekViewImpl(context, attrs, defStyleAttr) {

    private val previewSeekImage: ImageView by bindView(R.id.tf1_player_previewseek_image)

    init {
        // Runs after the base init, so container already holds the base layout and this content
        // goes inside the card.
        View.inflate(context, R.layout.tf1_player_vidar_preview_seek_image_content_view, container)
    }

    private fun setPlaceholder() {
        previewSeekImage.setImageResource(R.drawable.tf1_player_preview_placeholder)
    }

    override fun init() {
        setPlaceholder()
    }

    override fun loadImage(progress: Long, videoItem: VideoItem) {
        super.loadImage(progress, videoItem)

        // Start and error both show the placeholder, so a frame from an earlier position is not
        // left on screen while the new one loads.
        videoItem.getImage(progress, object : PreviewSeekImageCallback {
            override fun onImageLoadedSuccess(image: Bitmap) {
                previewSeekImage.setImageBitmap(image)
            }

            override fun onImageLoadingError() {
                setPlaceholder()
            }

            override fun onStartImageLoading() {
                setPlaceholder()
            }
        })

    }

    fun onFullScreenChanged(isFullscreen: Boolean) {
        if (isFullscreen) {
            previewSeekImage.layoutParams.height =
                    context.resources.getDimensionPixelSize(R.dimen.tf1_player_preview_image_height_fullscreen)
        } else {
            previewSeekImage.layoutParams.height =
                    context.resources.getDimensionPixelSize(R.dimen.tf1_player_preview_image_height)
        }
    }
}
