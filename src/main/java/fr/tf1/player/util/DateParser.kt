package fr.tf1.player.util

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Provides methods to parse some date/time format in string
 *
 */
object DateParser {

    /** First ISO8601 pattern to parse */
    private const val ISO8601_PATTERN_1 = "yyyy-MM-dd'T'HH:mm:ss.SSSX"
    /** Second ISO8601 pattern to parse. */
    private const val ISO8601_PATTERN_2 = "yyyy-MM-dd'T'HH:mm:ssX"
    /** Third ISO8601 pattern to parse. */
    private const val ISO8601_PATTERN_3 = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
    /** Fourth ISO8601 pattern to parse. */
    private const val ISO8601_PATTERN_4 = "yyyy-MM-dd'T'HH:mm:ssZZZZZ"
    /** Fifth ISO8601 pattern to parse. */
    private const val ISO8601_PATTERN_5 = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    /** Sixth ISO8601 pattern to parse. */
    private const val ISO8601_PATTERN_6 = "yyyy-MM-dd'T'HH:mm:ss,SSSX"

    /**
     * Format a given duration in seconds into an elapsed time text format (MM:SS or H:MM:SS)
     *
     * @param seconds Duration to format in seconds.
     * @return Formatted duration.
     */
    fun formatDuration(seconds: Long): String {
        // Under an hour gives MM:SS, otherwise H:MM:SS; 75 gives "01:15", 3725 gives "1:02:05".
        return DateUtils.formatElapsedTime(seconds)
    }

    fun newDate(): Date = Date()

    /**
     * Parse a given string in one of the following expected ISO8601 format
     *
     * * yyyy-MM-dd'T'HH:mm:ss.SSSX
     * * yyyy-MM-dd'T'HH:mm:ssX
     * * yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ
     * * yyyy-MM-dd'T'HH:mm:ssZZZZZ
     * * yyyy-MM-dd'T'HH:mm:ss'Z'
     * * yyyy-MM-dd'T'HH:mm:ss,SSSX
     *
     * @return The parsed date.
     */
    fun parseIso8601(dateString: String): Date? {
        // Patterns are tried in order and the first that parses wins; null when none matches.
        var result: Date? = null

        result = parseIso8601(dateString, ISO8601_PATTERN_1, false)

        if (result == null) {
            result = parseIso8601(dateString, ISO8601_PATTERN_2, false)
        }
        if (result == null) {
            result = parseIso8601(dateString, ISO8601_PATTERN_3, false)
        }
        if (result == null) {
            result = parseIso8601(dateString, ISO8601_PATTERN_4, false)
        }
        if (result == null) {
            // The literal 'Z' sets no offset, so the time is read in the device's default zone
            // here.
            result = parseIso8601(dateString, ISO8601_PATTERN_5, false)
        }
        if (result == null) {
            result = parseIso8601(dateString, ISO8601_PATTERN_6, false)
        }

        return result
    }

    /**
     * Parse a given string in one of the following expected ISO8601 format with all dates converted to UTC time
     *
     * * yyyy-MM-dd'T'HH:mm:ss.SSSX
     * * yyyy-MM-dd'T'HH:mm:ssX
     * * yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ
     * * yyyy-MM-dd'T'HH:mm:ssZZZZZ
     * * yyyy-MM-dd'T'HH:mm:ss'Z'
     * * yyyy-MM-dd'T'HH:mm:ss,SSSX
     *
     * @return The parsed date.
     */
    fun parseIso8601InUTC(dateString: String): Date? {
        // The UTC zone only matters when the matching pattern has no offset field; an offset read
        // from the string overrides the formatter's zone.
        var result: Date? = null

        result = parseIso8601(dateString, ISO8601_PATTERN_1, true)

        if (result == null) {
            result = parseIso8601(dateString, ISO8601_PATTERN_2, true)
        }
        if (result == null) {
            result = parseIso8601(dateString, ISO8601_PATTERN_3, true)
        }
        if (result == null) {
            result = parseIso8601(dateString, ISO8601_PATTERN_4, true)
        }
        if (result == null) {
            result = parseIso8601(dateString, ISO8601_PATTERN_5, true)
        }
        if (result == null) {
            result = parseIso8601(dateString, ISO8601_PATTERN_6, true)
        }

        return result
    }

    private fun parseIso8601(dateString: String, pattern: String, isUTCDate: Boolean): Date? {
        var result: Date? = null

        // Any parse failure yields null so the caller moves on to the next pattern.
        try {
            // A new formatter per call, as SimpleDateFormat is not thread-safe; Locale.US keeps
            // parsing independent of the device locale.
            val simpleDateFormat = SimpleDateFormat(pattern, Locale.US)
            if (isUTCDate) {
                simpleDateFormat.timeZone = TimeZone.getTimeZone("Etc/UTC")
            }
            // parse reads from the start and may ignore trailing text, so extra characters after a
            // matched date do not cause failure.
            result = simpleDateFormat.parse(dateString)
        } catch (t: Throwable) {
        }

        return result
    }
}
