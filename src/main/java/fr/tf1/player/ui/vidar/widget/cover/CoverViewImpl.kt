/*
 * Shows a poster image over the player, with a play button and a cast button, all driven by the
 * skin view model. updateUiSkinModel is the entry point. If the skin enables the poster, it loads
 * the image, makes the view visible and decides whether the play and cast buttons are visible.
 * Otherwise it hides the whole view. Clicks on the image, the play button and the cast button are
 * passed to coverViewPresenter; while it is null, the clicks do nothing.
 */
package fr.tf1.player.ui.vidar.widget.cover

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.gms.cast.framework.CastButtonFactory

import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.chromecast.ui.controller.dialog.CustomMediaRouteDialogFactory
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.ui.vidar.R
import fr.tf1.player.ui.vidar.util.bindView
import fr.tf1.player.ui.vidar.widget.cast.button.CastButton
import fr.tf1.player.util.ImageLoader
import fr.tf1.player.util.ImageLoaderRequest

/**
 * A view that allows displays the cover and plays the video
 */
internal class CoverViewImpl : ConstraintLayout, CoverView {

    /** The default responder to the user events */
    override var coverViewPresenter: CoverViewPresenter? = null

    private val coverImage: ImageView by bindView(R.id.cover_imageview)

    private val coverPlayImageView by bindView<ImageView>(R.id.cover_play_imageview)

    private val mediaRouteButton: CastButton by bindView(R.id.media_route_button)

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // The layout must be inflated before the listeners below are set, because the bound image
        // and button views are children of this layout.
        FrameLayout.inflate(context, R.layout.tf1_player_vidar_cover_view, this)

        coverImage.setOnClickListener { coverViewPresenter?.onCoverClicked() }
        coverImage.isClickable = true

        coverPlayImageView.setOnClickListener { coverViewPresenter?.onCoverPlayClicked() }

        mediaRouteButton.setDialogFactory(CustomMediaRouteDialogFactory())
        mediaRouteButton.castingClickAction = { coverViewPresenter?.onCoverChromecastButtonClicked() }
    }

    private fun loadTheCoverFor(url: String?) {
        if (url.isNullOrEmpty()) {
            // Resource id 0 leaves the image view without a drawable, so a model without a poster
            // path does not keep a poster from an earlier model.
            coverImage.setImageResource(0)
        } else {
            // Without a context, the previous image stays in place.
            context?.let { ImageLoader.with(it).loadToImageView(ImageLoaderRequest.Builder().url(url).build(), coverImage) }
        }
    }

    private fun show(showPlayButton: Boolean) {
        visibility = View.VISIBLE
        // GONE rather than INVISIBLE, so the hidden play button takes no space in the layout.
        coverPlayImageView.visibility = if (showPlayButton) View.VISIBLE else View.GONE
    }

    private fun showCastButton(model: UISkinViewModel) {
        if (model.skinModel.castButton) {
            // The isSetup flag makes the cast framework wire the button only once, however many
            // model updates arrive.
            if (!mediaRouteButton.isSetup) {
                CastButtonFactory.setUpMediaRouteButton(context.applicationContext, mediaRouteButton)
                mediaRouteButton.isSetup = true
            }
            mediaRouteButton.visibility = View.VISIBLE
            // The cast button restyles itself only while it is shown.
            mediaRouteButton.updateUiSkinModel(model)
        } else {
            mediaRouteButton.visibility = View.GONE
        }
    }

    override fun hide() {
        visibility = View.GONE
    }

    override fun updateUiSkinModel(model: UISkinViewModel) {
        if (model.skinModel.posterView) {
            loadTheCoverFor(model.skinModel.mediaPosterPath)
            val state = model.player.content.state
            // The play button stays visible unless the player is casting this very media; for
            // example, casting a different media still shows it.
            show(state !is PlayerState.CASTING || !state.isCastingCurrentMedia)
            showCastButton(model)
        } else {
            hide()
        }
    }
}
