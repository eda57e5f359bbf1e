package fr.tf1.player.api.feature

import java.util.Locale

/**
 * Represents a list of possible audio track so they can be preferred based on a list of languages.
 * The [FRENCH] track has priority in case of missing language.
 *
 * @see [langs] property is used for preference in case of missing or duplicated language in the list of available audio tracks.
 */
enum class AudioTrack(val langs: List<String>) {
    FRENCH(listOf("fr", "fra")),

    ORIGINAL(listOf("vo", "mul", "eng")),

    ACCESSIBILITY(listOf("ad", "se", "sme"));

    companion object {
        /**
         * Find a given track using its name in case-insensitive mode. The default behavior returns [FRENCH].
         *
         *
         * @param name The name of the audio track to find.
         *
         * @return The audio track based on the given name. Please note, it can't be `null` so default value is
         * provided, if given [name] is null or not provided in this enum.
         */
        fun find(name: String?): AudioTrack {
            // Matching is against the constant name, not the langs codes, so "fra" or "vo" falls
            // back to FRENCH. A null name makes the right side null, which never equals a name, so
            // FRENCH is returned.
            return values().firstOrNull { it.name == name?.uppercase(Locale.ROOT) } ?: FRENCH
        }
    }
}
