package fr.tf1.player.ui.vidar.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import fr.tf1.player.ui.vidar.R

/**
 * Settings Bottom Dialog
 */
internal class BottomDialogFragment : BottomSheetDialogFragment(), DialogListener {

    /**
     * Settings view
     */
    var child: DialogChildView? = null

    /**
     * Listener to settings dismiss dialog
     */
    var listener: DialogClosedListener? = null

    /**
     * Dialog root view
     */
    var root: View? = null

    private lateinit var layoutContainer: ConstraintLayout

    override fun close(withAnimation: Boolean) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
                DialogFragment.STYLE_NORMAL,
                R.style.tf1_player_vidar_BaseBottomSheetDialog
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.tf1_player_vidar_fragment_bottom_dialog, container, false)
        // layoutContainer is set only here. onViewCreated and onDestroyView read it, so they rely
        // on this having run.
        layoutContainer = root!!.findViewById(R.id.tf1_player_dialog_content_layout)
        return root
    }

    override fun onDestroyView() {
        // do not forget to call listener interface
        listener?.onDialogClosed()

        //  to avoid some error we should remove every view from layoutContainer
        layoutContainer.removeAllViews()
        // The child is released with the view, so updateView must supply one again before the
        // dialog is next shown.
        child = null
        super.onDestroyView()
    }

    override fun onPause() {
        // Pausing always dismisses the dialog, so it never stays open across backgrounding.
        close()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A view may have only one parent. The child is detached from its earlier container before
        // addView, which would otherwise throw.
        val parent = child?.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(child)
        }
        child?.dialog = this
        // A view created again (the fragment restored) has no child until updateView supplies one.
        child?.let { layoutContainer.addView(it) }
        // force layout params on the DialogChildView so we can set the height manually
        val maxHeight = context!!.resources.getDimension(R.dimen.tf1_player_vidar_bottom_dialog_height).toInt()
        child?.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, maxHeight)
    }

    /**
     * Set the dialog closed listener.
     */
    fun setDialogClosedListener(dialogClosedListener: DialogClosedListener) {
        listener = dialogClosedListener
    }

    /**
     * Set the new dialog child view.
     */
    fun updateView(view: DialogChildView) {
        child = view
    }
}
