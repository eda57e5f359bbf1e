package fr.tf1.player.ui.loki.widget.controls.components

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A part of the controls that inflates its own layout into itself.
 */
open class BaseControlComponentView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr)
