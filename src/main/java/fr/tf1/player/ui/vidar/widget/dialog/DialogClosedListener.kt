package fr.tf1.player.ui.vidar.widget.dialog

/**
 * Allow caller to detect when dialog is closed.
 */
internal interface DialogClosedListener {
    /**
     * Called from BottomDialogFragment.onDestroyView, once per destroyed dialog view.
     */
    fun onDialogClosed()
}
