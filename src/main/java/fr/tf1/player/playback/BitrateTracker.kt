package fr.tf1.player.playback

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.Tracks

/**
 * Remembers the last video format played, to tell when the rendition changes.
 */
class BitrateTracker {
    private var videoBitrates: List<Int> = emptyList()

    var lastFormat: Format? = null
        private set

    fun setTrackGroups(groups: List<Tracks.Group>) {
        videoBitrates = groups.filter { it.type == C.TRACK_TYPE_VIDEO }
            .flatMap { group -> (0 until group.length).map { group.getTrackFormat(it).bitrate } }
    }

    /**
     * A change is a new bitrate, or a new size at the same bitrate.
     */
    fun hasChanged(format: Format): Boolean =
        lastFormat?.let { it.bitrate != format.bitrate || it.height != format.height } ?: false

    fun update(format: Format) {
        lastFormat = format
    }

    fun reset() {
        lastFormat = null
        videoBitrates = emptyList()
    }
}
