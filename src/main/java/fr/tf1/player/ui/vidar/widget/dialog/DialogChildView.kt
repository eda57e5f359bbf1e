/*
 * Base layout for content placed in the bottom dialog. When the dialog attaches this view, it
 * stores itself in the dialog field so the content can close it.
 */
package fr.tf1.player.ui.vidar.widget.dialog

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

open class DialogChildView : ConstraintLayout {

    var dialog: DialogListener? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

}
