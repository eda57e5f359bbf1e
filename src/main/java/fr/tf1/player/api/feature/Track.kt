package fr.tf1.player.api.feature

import androidx.media3.common.C
import androidx.media3.common.Format

import java.util.Locale

/**
 * A player track.
 *
 * @property label An optional label.
 * @property language The language of this track.
 * @property isAccessibilityTrack Is this track an accessibility track?
 */
class Track(
    val label: String? = null,
    language: String? = null,
    override var isAccessibilityTrack: Boolean = false
) : PreferredTrack(language, isAccessibilityTrack) {

    override var language: String? = language

    /**
     * Whether the label contains one of the comma-separated entries of [audioOriginalMapping], ignoring case.
     */
    fun isOriginal(audioOriginalMapping: String): Boolean {
        // Spaces are stripped before splitting, so "VO, Original" yields the entries "VO" and
        // "Original"; a null label never matches.
        return audioOriginalMapping.replace(" ", "").split(",")
            .any { label?.lowercase(Locale.getDefault())?.contains(it.lowercase(Locale.getDefault())) == true }
    }

    override fun toString(): String {
        return "Track(label=$label, language=$language, isAccessibilityTrack=$isAccessibilityTrack)"
    }

    companion object {

        const val AUDIO_ORIGINAL_TRACK_LANGUAGE = "original"
        const val ACCESSIBILITY_TRACK_LANGUAGE_PREFIX = "q"

        /**
         * Default audio track
         */
        val DEFAULT_AUDIO_TRACK = Track(label = "Français", language = "fr")

        /**
         * Default subtitle track, without label or language.
         */
        val DEFAULT_SUBTITLE_TRACK = Track()

        /**
         * The label is not carried over, so the new track has none.
         */
        fun fromPreferredTrack(preferredTrack: PreferredTrack) =
            Track(
                language = preferredTrack.language,
                isAccessibilityTrack = preferredTrack.isAccessibilityTrack
            )

        /**
         * The language is stored without its first character when longer than two, so "qfr"
         * becomes "fr", while the accessibility check still sees the raw code.
         */
        @Suppress("DEPRECATION")
        fun fromFormat(format: Format) =
            Track(
                label = format.label,
                language = getIsoLanguageCode(format.language),
                isAccessibilityTrack = isAccessibilityTrack(format)
            )

        @Suppress("DEPRECATION")
        private fun isAccessibilityTrack(format: Format): Boolean {
            // Any one of these four role flags, or a three-letter language starting with the
            // prefix, marks the track as accessibility.
            return (
                format.roleFlags and C.ROLE_FLAG_DESCRIBES_VIDEO != 0 ||
                    format.roleFlags and C.ROLE_FLAG_DESCRIBES_MUSIC_AND_SOUND != 0 ||
                    format.roleFlags and C.ROLE_FLAG_TRANSCRIBES_DIALOG != 0 ||
                    format.roleFlags and C.ROLE_FLAG_CAPTION != 0 ||
                    (
                        format.language?.startsWith(
                            ACCESSIBILITY_TRACK_LANGUAGE_PREFIX
                        ) == true && format.language?.length == 3
                        )
                )
        }

        // Codes longer than two characters lose their first character
        private fun getIsoLanguageCode(language: String?): String? =
            if ((language?.length ?: 0) <= 2) language else language?.substring(1)
    }
}
