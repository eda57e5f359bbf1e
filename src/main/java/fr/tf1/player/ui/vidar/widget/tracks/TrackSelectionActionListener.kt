/*
 * Callbacks reporting how a track selection ends: validated or closed.
 */
package fr.tf1.player.ui.vidar.widget.tracks

import fr.tf1.player.api.feature.AudioTrack
import fr.tf1.player.api.feature.SubtitleTrack

interface TrackSelectionActionListener {
    /**
     * Either track may be null.
     */
    fun onTrackSelectionValidated(changedAudioTrackType: AudioTrack?, changedSubtitleTrackType: SubtitleTrack?)
    fun onTrackSelectionClosed()
}
