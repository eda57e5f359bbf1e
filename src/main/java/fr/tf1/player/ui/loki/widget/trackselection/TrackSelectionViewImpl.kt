/*
 * Builds the audio and subtitle radio groups from a TracksInfo, and each button is tied by
 * position to its track list. An "off" entry made from a label alone heads the subtitle list and
 * is checked when no subtitle is current. fill removes the previous listener and buttons and
 * reattaches the listener only after checking the current track, so a rebuild does not report a
 * selection.
 */
package fr.tf1.player.ui.loki.widget.trackselection

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.view.isVisible
import fr.tf1.player.api.feature.Track
import fr.tf1.player.api.model.TracksInfo
import fr.tf1.player.ui.loki.R
import fr.tf1.player.ui.loki.databinding.TrackSelectionViewBinding
import fr.tf1.player.ui.loki.widget.dialog.DialogChildView
import fr.tf1.player.ui.loki.widget.dialog.DialogContentType

/**
 * The audio and subtitle page: one radio button per audio track (the section shows only when
 * there is a choice) and per subtitle language after "off", the current ones checked. Checking
 * another tells [onAudioTrackSelected] or [onSubtitleTrackSelected].
 */
class TrackSelectionViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DialogChildView(context, attrs, defStyleAttr) {

    private val binding = TrackSelectionViewBinding.inflate(LayoutInflater.from(context), this, true)

    var onAudioTrackSelected: ((Track) -> Unit)? = null
    var onSubtitleTrackSelected: ((Track) -> Unit)? = null

    override val dialogTitleRes = R.string.tf1_player_loki_track_selection_title

    override val dialogContentType = DialogContentType.TRACK_SELECTION

    override fun getCloseButtonAccessibilityString(): String =
        context.getString(fr.tf1.player.api.R.string.tf1_player_api_accessibility_track_selection_dialog_close)

    fun initView(tracksInfo: TracksInfo) {
        val audioTracks = tracksInfo.audioTracks.orEmpty()
        // The audio section hides with one track or none, but its buttons are still built.
        binding.audioTitle.isVisible = audioTracks.size > 1
        binding.audioTrackOptionsGroup.isVisible = audioTracks.size > 1
        fill(binding.audioTrackOptionsGroup, audioTracks, tracksInfo.currentAudioTrack) { onAudioTrackSelected?.invoke(it) }
        val off = Track(label = context.getString(R.string.tf1_player_loki_tracks_view_subtitle_disabled_checked))
        // Only subtitle tracks with a language are listed after off.
        val subtitleTracks = listOf(off) + tracksInfo.subtitleTracks.orEmpty().filter { it.language != null }
        fill(binding.subtitleOptionsGroup, subtitleTracks, tracksInfo.currentSubtitleTrack ?: off) {
            onSubtitleTrackSelected?.invoke(it)
        }
    }

    /**
     * A track is current when its language and accessibility flag are the current track's.
     */
    private fun fill(group: RadioGroup, tracks: List<Track>, current: Track?, onChecked: (Track) -> Unit) {
        group.setOnCheckedChangeListener(null)
        group.removeAllViews()
        tracks.forEach { track ->
            val button = AppCompatRadioButton(group.context).apply {
                // Each button gets a fresh id so the listener can find the checked child by id.
                id = generateViewId()
                // The label falls back to the language when the track has none.
                text = track.label ?: track.language
            }
            group.addView(button)
            // Matching is by language and accessibility flag, not identity. For example, a current
            // French track with the flag false checks the French non-accessible button, not the
            // accessible one.
            if (current != null && track.language == current.language && track.isAccessibilityTrack == current.isAccessibilityTrack) {
                button.isChecked = true
            }
        }
        group.setOnCheckedChangeListener { _, checkedId ->
            val index = (0 until group.childCount).firstOrNull { group.getChildAt(it).id == checkedId }
            index?.let { onChecked(tracks[it]) }
        }
    }
}
