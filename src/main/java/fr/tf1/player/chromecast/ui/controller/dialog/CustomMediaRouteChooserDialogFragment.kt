package fr.tf1.player.chromecast.ui.controller.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.mediarouter.app.MediaRouteChooserDialog
import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import fr.tf1.player.R
import fr.tf1.player.api.cast.ChromecastManager
import fr.tf1.player.api.cast.MediaRouteDialogCloseReason

/**
 * A custom [androidx.fragment.app.DialogFragment] class for the Chromecast Chooser
 */
class CustomMediaRouteChooserDialogFragment : MediaRouteChooserDialogFragment() {
    /**
     * Null until the dialog is cancelled; a chooser closed without a cancel closed on a device picked.
     */
    private var cancelReason: MediaRouteDialogCloseReason? = null

    /**
     * @return Custom [androidx.mediarouter.app.MediaRouteChooserDialog] to customize its colours look
     */
    override fun onCreateChooserDialog(context: Context, savedInstanceState: Bundle?): MediaRouteChooserDialog {
        // The dialog is built with the cast dialog style; the saved state bundle is not read here.
        return object : MediaRouteChooserDialog(context, R.style.tf1_player_castDialog) {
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
        ChromecastManager.mediaRouteDialogCloseListener?.onMediaRouteDialogClosed(cancelReason ?: MediaRouteDialogCloseReason.SELECTION)
    }
}
