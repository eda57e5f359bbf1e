package fr.tf1.player.api.accessibility

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import fr.tf1.player.api.R

/**
 * Set given error message with an accessibility prefix.
 *
 * @param errorMessage - Error message to display
 */
internal fun TextView.setAccessibilityErrorMessage(errorMessage: String) {
    // Only the spoken text changes; the displayed text is left as is.
    contentDescription = "${context.getString(R.string.tf1_player_api_accessibility_error_message_prefix)} $errorMessage"
}

/**
 * Marks this view as an accessibility heading.
 */
internal fun View.setAccessibilityHeading() {
    ViewCompat.setAccessibilityHeading(this, true)
}

/**
 * Reads the progress information and returns the corresponding accessibility sentence.
 *
 * @param progressString - Progress to display
 *
 * @return An accessibility-oriented string.
 */
fun Context.getAccessibilityProgressInfoString(
    progressString: String
): String {
    // "12:34" uses the minutes format and "1:02:03" the hours format. Any other part count,
    // including "45" or an empty string, passes only the first part to the seconds format.
    return progressString.split(":").let {
        when (it.size) {
            2 -> getString(
                R.string.tf1_player_api_accessibility_progress_format_with_minutes,
                it[0], it[1]
            )
            3 -> getString(
                R.string.tf1_player_api_accessibility_progress_format_with_hours,
                it[0], it[1], it[2]
            )
            else -> getString(
                R.string.tf1_player_api_accessibility_progress_format_with_seconds,
                it[0]
            )
        }
    }
}

fun Context.getAccessibilityDurationFromDurationString(
    durationString: String
): String {
    return getString(
        R.string.tf1_player_api_accessibility_duration_format_with_hours,
        getAccessibilityProgressInfoString(durationString)
    )
}
