/*
 * Enum of program types, each paired with the string that from() matches.
 */
package fr.tf1.player.api.zapping

enum class ZappingProgramType(val value: String) {
    VOD("VOD"),
    LIVE("TV"),
    STREAM("DIGITAL"),
    NONE("NONE");

    companion object {
        fun from(value: String): ZappingProgramType {
            // Matching is exact and case-sensitive, so "TV" gives LIVE but "LIVE" or "tv" gives
            // NONE.
            return values().find { it.value == value } ?: NONE
        }
    }
}
