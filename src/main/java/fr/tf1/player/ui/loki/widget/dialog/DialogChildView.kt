package fr.tf1.player.ui.loki.widget.dialog

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A page shown in the player's dialog ([PlayerDialog]), which takes its title and close button
 * text from it and tells it when it closes.
 */
abstract class DialogChildView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    abstract val dialogTitleRes: Int

    abstract val dialogContentType: DialogContentType

    abstract fun getCloseButtonAccessibilityString(): String

    open fun onDialogClosed() {}
}
