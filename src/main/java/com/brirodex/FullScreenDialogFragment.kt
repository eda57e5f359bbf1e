package com.brirodex

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment

/**
 * Full-screen dialog that holds the player view while the player is in fullscreen.
 */
class FullScreenDialogFragment : DialogFragment() {
    private var playerView: View? = null
    private var onKeyListener: DialogInterface.OnKeyListener? = null

    fun setPlayerView(view: View) {
        playerView = view
    }

    fun setOnKeyListener(listener: DialogInterface.OnKeyListener) {
        onKeyListener = listener
        dialog?.setOnKeyListener(listener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply { setOnKeyListener(onKeyListener) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflater.inflate(R.layout.fullscreen_layout, container, false)
        playerView?.let { view ->
            // The player view leaves its inline parent for the dialog's container.
            (view.parent as? ViewGroup)?.removeView(view)
            layout.findViewById<FrameLayout>(R.id.fullscreen_container)!!.addView(
                view,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
        return layout
    }

    override fun onDestroyView() {
        // The player view goes back to its inline parent, so it is not kept by the closed dialog.
        playerView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        super.onDestroyView()
    }

    /**
     * Release dismisses the dialog whether it was ever shown or not; one never shown has nothing to close.
     */
    override fun dismiss() {
        if (isAdded) {
            super.dismiss()
        }
    }
}
