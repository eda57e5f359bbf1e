package fr.tf1.player.api.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatterUtil {
    /**
     * The wall-clock time of a live position (ms since the epoch), e.g. "21:05".
     */
    fun formatLiveTimeshift(timeMs: Long): String =
        SimpleDateFormat("HH:mm", Locale.FRENCH).format(Date(timeMs))
}
