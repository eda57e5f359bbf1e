package fr.tf1.player.api.feature

import java.util.Locale

/**
 * Represents a list of possible subtitle tracks so they can be preferred based on a list of languages.
 * The [NONE] is always preferred in case of no language match.
 *
 * @see [langs] property is used for preference in case of missing or duplicated language in the list of available subtitle tracks.
 */
enum class SubtitleTrack(val langs: List<String>) {
    NONE(listOf("none")),

    FRENCH(listOf("fr", "fra")),

    ACCESSIBILITY(listOf("ad", "se", "sme"));

    companion object {
        /**
         * Find a given track using its name in case-insensitive mode. The default behavior returns [NONE].
         *
         *
         * @param name The name of the subtitle to find.
         *
         * @return The subtitles based on the given name. Please note, it can't be `null` so default value is
         * provided, if given [name] is null or not provided in this enum.
         */
        fun find(name: String?): SubtitleTrack {
            // Matching uses the constant name only, so a language code such as "fr" or "none" in
            // lowercase… only the name counts. A code like "fra" falls back to NONE, and a null
            // name never matches, also giving NONE.
            return values().firstOrNull { it.name == name?.uppercase(Locale.ROOT) } ?: NONE
        }
    }
}
