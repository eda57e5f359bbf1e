package fr.tf1.player.api.extensions

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import fr.tf1.player.api.R
import fr.tf1.player.api.source.CSA
import fr.tf1.player.api.util.ImageLoader

/**
 * Shows the icon of the program's age rating in [container]; an all-audiences program shows none.
 */
fun AppCompatImageView.handleCsa(csa: CSA, container: FrameLayout) {
    val icon = when (csa) {
        CSA.CSA_ALL -> null
        CSA.CSA_10 -> R.drawable.tf1_player_api_ic_csa_10
        CSA.CSA_12 -> R.drawable.tf1_player_api_ic_csa_12
        CSA.CSA_16 -> R.drawable.tf1_player_api_ic_csa_16
        CSA.CSA_18 -> R.drawable.tf1_player_api_ic_csa_18
    }
    container.visibility = if (icon == null) View.GONE else View.VISIBLE
    icon?.let(::setImageResource)
}

/**
 * Loads the image at [url] through the player's image loader; the [placeholder] drawable shows
 * until then, unless it is Int.MIN_VALUE (none).
 */
fun ImageView.loadImage(url: String, placeholder: Int) {
    if (placeholder != Int.MIN_VALUE) setImageResource(placeholder)
    ImageLoader.with(context).loadInto(url, this)
}
