/*
 * Builds one AppCompatDialog per open call, either a half-width side sheet or a full-width bottom
 * sheet, and keeps a stack of pages shown one at a time in its content area. open dismisses the
 * previous dialog, wires the back and close buttons, pushes the page and shows the dialog. push
 * and goBack change the top of the stack and redraw it. title, back, close and content are
 * lateinit and set only by open, so push before the first open would fail.
 */
package fr.tf1.player.ui.loki.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.view.isVisible
import fr.tf1.player.ui.loki.R
import fr.tf1.player.ui.loki.databinding.BottomDialogBinding
import fr.tf1.player.ui.loki.databinding.SideSheetDialogBinding

/**
 * The player's dialog: a side sheet (the right half) in fullscreen, else a bottom sheet. It shows
 * one page at a time; a page opened from another one has a back button to it. [onPageClosed]
 * hears each page that closes (back, close button or dismiss).
 */
class PlayerDialog(private val context: Context) {
    /**
     * Page stack; the last entry is the one on screen.
     */
    private val pages = ArrayList<DialogChildView>()
    private var dialog: AppCompatDialog? = null
    private lateinit var title: TextView
    private lateinit var back: View
    private lateinit var close: View
    private lateinit var content: ViewGroup

    var onPageClosed: ((DialogContentType) -> Unit)? = null

    /**
     * Closes what is open and shows [page] alone.
     */
    fun open(page: DialogChildView, sideSheet: Boolean) {
        dismiss()
        val inflater = LayoutInflater.from(context)
        val dialog = if (sideSheet) {
            val binding = SideSheetDialogBinding.inflate(inflater)
            title = binding.sideDialogTitle
            back = binding.sideDialogBack
            close = binding.sideDialogClose
            content = binding.sideDialogContentLayout
            AppCompatDialog(context, R.style.tf1_player_loki_SideSheetDialog).apply {
                setContentView(binding.root)
                window?.setGravity(Gravity.END)
                // Width is half the display width in pixels (1080 px gives 540), and the height
                // fills the screen.
                window?.setLayout(context.resources.displayMetrics.widthPixels / 2, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        } else {
            val binding = BottomDialogBinding.inflate(inflater, null, false)
            title = binding.titleText
            back = binding.selectionBackButton
            close = binding.selectionCloseButton
            content = binding.contentLayout
            AppCompatDialog(context, R.style.tf1_player_loki_BaseBottomSheetDialog).apply {
                setContentView(binding.root)
                window?.setGravity(Gravity.BOTTOM)
                window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
        back.setOnClickListener { goBack() }
        close.setOnClickListener { dismiss() }
        // On any dismissal, the pages report closed from the top down, then the stack empties.
        dialog.setOnDismissListener {
            pages.asReversed().forEach { closed(it) }
            pages.clear()
        }
        this.dialog = dialog
        push(page)
        dialog.show()
    }

    /**
     * Shows [page] over the current one.
     */
    fun push(page: DialogChildView) {
        pages.add(page)
        showCurrentPage()
    }

    fun dismiss() {
        dialog?.dismiss()
        // Dropping the reference makes a second dismiss do nothing.
        dialog = null
    }

    private fun goBack() {
        // Back shows only when at least two pages are stacked, so removing one still leaves a page
        // for showCurrentPage.
        closed(pages.removeAt(pages.lastIndex))
        showCurrentPage()
    }

    private fun closed(page: DialogChildView) {
        page.onDialogClosed()
        onPageClosed?.invoke(page.dialogContentType)
    }

    private fun showCurrentPage() {
        val page = pages.last()
        // Only the top page is attached; the pages under it stay in the stack but out of the view
        // tree.
        content.removeAllViews()
        content.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        title.setText(page.dialogTitleRes)
        close.contentDescription = page.getCloseButtonAccessibilityString()
        // For example, settings with playback speed pushed over it makes two pages, so back shows.
        back.isVisible = pages.size > 1
    }
}
