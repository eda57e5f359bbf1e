/*
 * Shows track choices and hands outcomes to a listener that can be replaced or cleared.
 */
package fr.tf1.player.ui.vidar.widget.tracks

import fr.tf1.player.api.model.TracksInfo

interface TrackSelectionView {
    fun getTrackSelectionActionListener(): TrackSelectionActionListener?
    fun setTrackSelectionActionListener(trackSelectionActionListener: TrackSelectionActionListener?)
    fun showTrackView(tracksInfo: TracksInfo?)
    fun hide()
}
