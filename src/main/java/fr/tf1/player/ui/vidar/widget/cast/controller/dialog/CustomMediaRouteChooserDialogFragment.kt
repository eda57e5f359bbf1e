package fr.tf1.player.ui.vidar.widget.cast.controller.dialog

import android.content.Context
import android.os.Bundle
import androidx.mediarouter.app.MediaRouteChooserDialog
import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import fr.tf1.player.ui.vidar.R

/**
 * A custom [androidx.fragment.app.DialogFragment] class for the Chromecast Chooser
 */
class CustomMediaRouteChooserDialogFragment : MediaRouteChooserDialogFragment() {

    /**
     * @return Custom [androidx.mediarouter.app.MediaRouteChooserDialog] to customize its colours look
     */
    override fun onCreateChooserDialog(context: Context, savedInstanceState: Bundle?): MediaRouteChooserDialog {
        // The dialog is built with the cast dialog style; the saved state bundle is not read here.
        return MediaRouteChooserDialog(context, R.style.tf1_player_castDialog)
    }
}
