/*
 * Callback for a skip-button click, carrying the marker type and skip end.
 */
package fr.tf1.player.ui.loki.widget.markers

import fr.tf1.player.api.markers.MarkerType

interface SkipButtonListener {
    fun onSkipButtonClicked(markerType: MarkerType, skipEndInMs: Int)
}
