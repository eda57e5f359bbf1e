/*
 * Wraps a brightness seek bar layout in a ConstraintLayout, inflating it into itself at
 * construction so callers can reach the SeekBar directly.
 */
package fr.tf1.player.ui.vidar.widget.brightness

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import fr.tf1.player.ui.vidar.R
import fr.tf1.player.ui.vidar.util.bindView

class BrightnessBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * the brightness seek bar
     */
    val brightnessSeekBar: SeekBar by bindView(R.id.tf1_player_brightness_seek_bar)

    init {
        // Attaches the inflated layout to this view, so the seek bar id resolves among its
        // children.
        inflate(context, R.layout.tf1_player_vidar_brightness_seek_bar, this)
    }
}
