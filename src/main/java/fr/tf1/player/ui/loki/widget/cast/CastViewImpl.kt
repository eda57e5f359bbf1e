package fr.tf1.player.ui.loki.widget.cast

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import androidx.mediarouter.R
import androidx.mediarouter.app.MediaRouteButton
import fr.tf1.player.api.cast.ChromecastManager
import fr.tf1.player.skin.uiskin.UISkinViewModel

/**
 * The top bar's cast button, a media route button: a tap opens the cast device dialogs, or runs the
 * casting action while a cast session is on. The top bar shows or hides it. It takes a dark theme
 * overlay, so that the media router draws it light on the dark top bar.
 */
class CastViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.mediaRouteButtonStyle
) : MediaRouteButton(ContextThemeWrapper(context, androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark), attrs, defStyleAttr) {

    private var castingClickAction: (() -> Unit)? = null

    init {
        setBackgroundColor(Color.TRANSPARENT)
    }

    fun setCastingClickAction(action: () -> Unit) {
        castingClickAction = action
    }

    override fun performClick(): Boolean {
        if (!isSelected) return super.performClick()
        castingClickAction?.invoke()
        return true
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
