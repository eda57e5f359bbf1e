/*
 * Shows the spinner item drawable, optionally rotated; the loader creates one per slot through the
 * degree constructor.
 */
package fr.tf1.player.api.spinner

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView

import fr.tf1.player.api.R

internal class SpinnerItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        setImageDrawable(
            AppCompatResources.getDrawable(
                context,
                R.drawable.tf1_player_api_spinner_item,
            ),
        )
    }

    /**
     * Delegation runs the init block first, so the drawable is set before the rotation; for
     * example, index 2 gets 90 degrees.
     */
    constructor(context: Context, degree: Int) : this(context, null, 0) {
        rotation = degree.toFloat()
    }
}
