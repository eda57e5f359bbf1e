package fr.tf1.player.api.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatterUtil {
    /**
     * The wall-clock time of a date, e.g. "21:05" (24-hour) or "09:05 PM".
     */
    fun getTime(date: Date, is24Hour: Boolean): String =
        SimpleDateFormat(if (is24Hour) "HH:mm" else "hh:mm a", Locale.FRENCH).format(date)
}
