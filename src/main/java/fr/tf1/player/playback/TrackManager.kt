package fr.tf1.player.playback

import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.TrackGroup
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.source.TrackGroupArray
import fr.tf1.player.api.feature.Track

/**
 * Finds, among a renderer's track groups, the one that plays a given track.
 */
interface TrackManager {
    /**
     * The group whose first format has the track's language and accessibility, with its index, or
     * (null, C.INDEX_UNSET).
     */
    fun getTrackGroupInfo(track: Any, groups: TrackGroupArray): Pair<TrackGroup?, Int>

    fun getRendererIndex(): Int
}

/**
 * The tracks of one type (audio or text) of the content, one per track group.
 */
@OptIn(UnstableApi::class)
abstract class TypedTrackManager(private val trackType: Int, private val rendererIndex: Int) : TrackManager {
    private var tracks: List<Track>? = null

    fun setAndFilterTrackGroups(groups: List<Tracks.Group>) {
        tracks = groups.filter { it.type == trackType }.map { Track.fromFormat(it.getTrackFormat(0)) }
    }

    fun getTracks(): List<Track>? = tracks

    /**
     * The track being played, or null when none of this type is selected.
     */
    fun getInitialTrack(groups: List<Tracks.Group>): Track? =
        groups.firstOrNull { it.type == trackType && it.isSelected }?.let { group ->
            (0 until group.length).firstOrNull { group.isTrackSelected(it) }?.let { Track.fromFormat(group.getTrackFormat(it)) }
        }

    override fun getTrackGroupInfo(track: Any, groups: TrackGroupArray): Pair<TrackGroup?, Int> {
        for (index in 0 until groups.length) {
            val group = groups[index]
            if (group.length > 0 && Track.fromFormat(group.getFormat(0)) == track) return Pair(group, index)
        }
        return Pair(null, C.INDEX_UNSET)
    }

    /**
     * DefaultRenderersFactory builds its renderers in the order video, audio, text, metadata...
     */
    override fun getRendererIndex(): Int = rendererIndex
}

class AudioTrackManager : TypedTrackManager(C.TRACK_TYPE_AUDIO, 1)

class SubtitleTrackManager : TypedTrackManager(C.TRACK_TYPE_TEXT, 2)
