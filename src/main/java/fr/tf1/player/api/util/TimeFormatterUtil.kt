package fr.tf1.player.api.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeFormatterUtil {
    /**
     * The instant, in ISO 8601 with milliseconds, in UTC (e.g. 2026-01-01T10:00:00.000Z).
     */
    fun format(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(millis))

    /**
     * The wall-clock time of a live position (ms since the epoch), e.g. "21:05".
     */
    fun formatLiveTimeshift(timeMs: Long): String =
        SimpleDateFormat("HH:mm", Locale.FRENCH).format(Date(timeMs))
}
