/*
 * Shows the view when true, else sets it GONE.
 */
package fr.tf1.player.ui.loki.widget.controls

import android.view.View

fun View.applyVisibility(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}
