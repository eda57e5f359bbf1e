/*
 * Syncs the controller's stored track info with newly reported tracks. It then either applies the
 * media option's preferred audio and subtitle tracks or restores the previously selected ones
 * through the given setters.
 */
package fr.tf1.player.extensions

import fr.tf1.player.MainController
import fr.tf1.player.api.feature.Track
import fr.tf1.player.api.model.TracksInfo
import fr.tf1.player.api.option.MediaOption

import java.util.Locale

fun MainController.applyTrackPreferences(
    tracksInfo: TracksInfo,
    mediaOption: MediaOption?,
    audioTrackSetter: (Track?) -> Unit,
    subtitleTrackSetter: (Track?) -> Unit,
    audioOriginalMapping: String
) {
    // Track lists and video renditions are refreshed on every call, in either branch.
    content.tracksInfo.audioTracks = tracksInfo.audioTracks
    content.tracksInfo.subtitleTracks = tracksInfo.subtitleTracks
    content.tracksInfo.currentVideoRendition = playingVideoRendition
    content.tracksInfo.videoRenditions = videoAvailableRenditions

    // No stored audio language means no selection was made yet, so the preferences apply.
    if (content.tracksInfo.currentAudioTrack?.language == null) {
        val trackOption = mediaOption?.trackOption

        trackOption?.audioPreferredTrack?.let { audioPreferredTrack ->
            val track = content.tracksInfo.audioTracks?.firstOrNull { track ->
                val isLanguageMatch = audioPreferredTrack.language?.let {
                    // Substring match: preferred "fr" matches a track language "fr-FR".
                    track.language?.contains(it) ?: false
                } ?: false
                // The "original" keyword, compared case-insensitively, picks a track for which
                // isOriginal(audioOriginalMapping) holds instead of matching a language.
                val isOriginalMatch = audioPreferredTrack.language?.lowercase(Locale.getDefault()) == "original" && track.isOriginal(audioOriginalMapping)
                (isLanguageMatch && track.isAccessibilityTrack == audioPreferredTrack.isAccessibilityTrack) || isOriginalMatch
            } ?: Track.DEFAULT_AUDIO_TRACK
            audioTrackSetter(track)
        }

        // Subtitles need a language match and an equal accessibility flag; with no match an empty
        // Track is passed.
        trackOption?.subtitlePreferredTrack?.let { subtitlePreferredTrack ->
            val track = content.tracksInfo.subtitleTracks?.firstOrNull { track ->
                subtitlePreferredTrack.language?.let {
                    track.language?.contains(it) ?: false
                } ?: false && track.isAccessibilityTrack == subtitlePreferredTrack.isAccessibilityTrack
            } ?: Track()
            content.tracksInfo.currentSubtitleTrack = tracksInfo.currentSubtitleTrack
            subtitleTrackSetter(track)
        }
    } else {
        val beginningAudioTrack = content.tracksInfo.currentAudioTrack

        // The stored selection wins: for example, stored fr and incoming en stores en, then asks
        // the setter for fr.
        if (beginningAudioTrack != tracksInfo.currentAudioTrack) {
            content.tracksInfo.currentAudioTrack = tracksInfo.currentAudioTrack
            audioTrackSetter(beginningAudioTrack)
        }

        val beginningSubtitleTrack = content.tracksInfo.currentSubtitleTrack

        // Same restore step for subtitles.
        if (beginningSubtitleTrack != tracksInfo.currentSubtitleTrack) {
            content.tracksInfo.currentSubtitleTrack = tracksInfo.currentSubtitleTrack
            subtitleTrackSetter(beginningSubtitleTrack)
        }
    }
}
