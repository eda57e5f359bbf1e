package fr.tf1.player.chromecast.ui.controller.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.mediarouter.app.MediaRouteControllerDialog
import androidx.mediarouter.app.MediaRouteControllerDialogFragment
import fr.tf1.player.R
import fr.tf1.player.api.cast.ChromecastManager
import fr.tf1.player.api.cast.MediaRouteDialogCloseReason

/**
 * A custom [androidx.fragment.app.DialogFragment] class for the Chromecast Controller
 */
class CustomMediaRouteControllerDialogFragment : MediaRouteControllerDialogFragment() {
    /**
     * Null until the dialog is cancelled; a controller closed without a cancel closed on its disconnect button.
     */
    private var cancelReason: MediaRouteDialogCloseReason? = null

    /**
     * @return Custom [androidx.mediarouter.app.MediaRouteControllerDialog] to customize its colours look
     */
    override fun onCreateControllerDialog(
        context: Context,
        savedInstanceState: Bundle?
    ): MediaRouteControllerDialog {
        // The controller dialog is built with the same cast dialog style as the chooser, ignoring
        // the saved state bundle.
        return object : MediaRouteControllerDialog(context, R.style.tf1_player_castDialog) {
            override fun onBackPressed() {
                cancelReason = MediaRouteDialogCloseReason.BACK_CLICK
                super.onBackPressed()
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        cancelReason = cancelReason ?: MediaRouteDialogCloseReason.OUTSIDE_CLICK
        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        ChromecastManager.mediaRouteDialogCloseListener?.onMediaRouteDialogClosed(cancelReason ?: MediaRouteDialogCloseReason.DISCONNECT)
    }
}
