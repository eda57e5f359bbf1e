/*
 * Shows a pause ad image inflated from a layout, loads it by URL, and forwards clicks on the
 * image, play icon, play text and fullscreen icon to the attached presenter. Visibility is
 * switched by show, hide and reset, and the fullscreen icon follows isFullScreen.
 */
package fr.tf1.player.ui.vidar.widget.adpause

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import fr.tf1.player.ui.vidar.R
import fr.tf1.player.ui.vidar.util.bindView
import fr.tf1.player.util.ImageLoader
import fr.tf1.player.util.ImageLoaderCallback
import fr.tf1.player.util.ImageLoaderRequest
import kotlin.properties.Delegates

internal class AdPauseViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), AdPauseView {

    val adImage: ImageView by bindView(R.id.ad_imageview)

    val playImageView: ImageView by bindView(R.id.adpause_play_imageview)

    val playTextView: TextView by bindView(R.id.adpause_play_textview)

    val fullscreenImageView: ImageView by bindView(R.id.adpause_fullscreen_imageview)

    /**
     * Null until the owner sets it, and while it is null every click and load failure is dropped
     * silently.
     */
    override var adPauseViewPresenter: AdPauseViewPresenter? = null

    /**
     * The icon is redrawn only when the value actually changes, so setting the same value twice
     * does nothing.
     */
    override var isFullScreen: Boolean by Delegates.observable(false) { _, old, new ->
        if (new != old) onFullScreenChanged(new)
    }

    fun onFullScreenChanged(isFullScreen: Boolean) {
        fullscreenImageView.setImageResource(
            if (isFullScreen) R.drawable.tf1_player_ic_fullscreen_pressed
            else R.drawable.tf1_player_ic_fullscreen
        )
    }

    init {
        // Must run before any listener is set, because the bound views used below are looked up in
        // this inflated layout.
        inflate(context, R.layout.tf1_player_vidar_adpause_view, this)

        adImage.setOnClickListener {
            adPauseViewPresenter?.onAdPauseClicked()
        }

        playImageView.setOnClickListener {
            adPauseViewPresenter?.onAdPausePlayClicked()
        }

        // The play icon and the play text trigger the same presenter action.
        playTextView.setOnClickListener {
            adPauseViewPresenter?.onAdPausePlayClicked()
        }

        fullscreenImageView.setOnClickListener {
            adPauseViewPresenter?.onAdPauseFullscreenClicked()
        }
    }

    override fun loadAdFor(url: String) {
        // An empty URL starts no load and leaves whatever image is already shown.
        if (url.isNotEmpty()) {
            context?.let {
                ImageLoader.with(it).loadToImageView(
                    ImageLoaderRequest.Builder().url(url).build(), adImage, object : ImageLoaderCallback {
                        override fun onBitmapLoaded(bitmap: Bitmap) = Unit // Nothing to do.
                        // Only failures are reported, and the elvis turns a missing presenter into
                        // Unit so the expression matches the callback's return type.
                        override fun onBitmapFailed() = adPauseViewPresenter?.onAdPauseLoadingFail() ?: Unit
                    })
            }
        }
    }

    /**
     * Reset only hides the view and leaves the loaded image and fullscreen state as they are.
     */
    override fun reset() = hide()

    override fun hide() {
        // GONE rather than INVISIBLE, so the view also gives up its layout space.
        this.visibility = View.GONE
    }

    override fun show() {
        this.visibility = View.VISIBLE
    }
}
