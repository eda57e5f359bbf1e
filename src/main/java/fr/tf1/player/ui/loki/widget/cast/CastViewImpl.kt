package fr.tf1.player.ui.loki.widget.cast

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import fr.tf1.player.api.cast.ChromecastManager
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.ui.common.R as CommonR

/**
 * The top bar's cast button. A tap runs the casting action; the top bar shows or hides it.
 */
class CastViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageButton(context, attrs) {

    private var castingClickAction: (() -> Unit)? = null

    init {
        setImageResource(CommonR.drawable.tf1_player_ui_ic_cast_off)
        setBackgroundColor(Color.TRANSPARENT)
        setOnClickListener { castingClickAction?.invoke() }
    }

    fun setCastingClickAction(action: () -> Unit) {
        castingClickAction = action
    }

    /**
     * The button is selected while a cast session is on.
     */
    fun updateUiSkinModel(model: UISkinViewModel) {
        isSelected = ChromecastManager.isCastSessionConnected()
    }

    fun reset() {
        isSelected = false
    }
}
