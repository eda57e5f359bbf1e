package fr.tf1.player.ui.vidar.widget.cast.controller.dialog

import android.content.Context
import android.os.Bundle
import androidx.mediarouter.app.MediaRouteControllerDialog
import androidx.mediarouter.app.MediaRouteControllerDialogFragment
import fr.tf1.player.ui.vidar.R

/**
 * A custom [androidx.fragment.app.DialogFragment] class for the Chromecast Controller
 */
class CustomMediaRouteControllerDialogFragment : MediaRouteControllerDialogFragment() {

    /**
     * @return Custom [androidx.mediarouter.app.MediaRouteControllerDialog] to customize its colours look
     */
    override fun onCreateControllerDialog(
        context: Context,
        savedInstanceState: Bundle?
    ): MediaRouteControllerDialog {
        // The controller dialog is built with the same cast dialog style as the chooser, ignoring
        // the saved state bundle.
        return MediaRouteControllerDialog(context, R.style.tf1_player_castDialog)
    }
}
