package fr.tf1.player.ui.vidar.widget.cast.button

import android.content.Context
import android.util.AttributeSet
import androidx.mediarouter.R
import androidx.mediarouter.app.MediaRouteButton
import fr.tf1.player.api.cast.ChromecastManager
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.skin.model.UISkinModelCast
import fr.tf1.player.skin.model.UISkinModelError
import fr.tf1.player.skin.uiskin.UISkinViewModel

/**
 * A specific [MediaRouteButton] reacting to the skin state
 */
class CastButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.mediaRouteButtonStyle
) : MediaRouteButton(context, attrs, defStyleAttr) {

    /**
     * Indicate if the setup has been done for this view
     */
    var isSetup: Boolean = false

    /**
     * Whether the CastButton should open a Chromecast Expanded Dialog controller or not
     */
    private var showExpandedController: Boolean = false

    /**
     * Action executed when the CastButton is clicked while the Player is Casting
     */
    var castingClickAction: (() -> Unit)? = null

    /**
     * While the expanded controller should show, the click runs castingClickAction instead of the
     * route dialog, and reports handled even when no action is set.
     */
    override fun performClick(): Boolean {
        return when {
            showExpandedController -> {
                castingClickAction?.invoke()
                true
            }
            else -> super.performClick()
        }
    }

    /**
     * Update the uiSkin model for the current Cast State
     *
     * @param uiSkinViewModel
     */
    fun updateUiSkinModel(uiSkinViewModel: UISkinViewModel) {
        val isInErrorOrCastScreen = uiSkinViewModel.skinModel is UISkinModelCast || uiSkinViewModel.skinModel is UISkinModelError
        // The expanded controller is used only on cast or error screens, and only while the cast
        // media has not finished.
        showExpandedController = isInErrorOrCastScreen && !ChromecastManager.isMediaFinished()
        // Disabled once the player content has ended.
        isEnabled = uiSkinViewModel.player.content.state != PlayerState.ENDED
    }
}
