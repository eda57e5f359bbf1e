/*
 * Shows playback time as "progress / total" in the player's time style, with seconds formatted as
 * MM:SS or H:MM:SS. The row carries a single content description, and each Text is hidden from
 * accessibility, so screen readers hear only that description. Negative times are formatted from
 * their absolute value with a leading minus sign.
 */
package fr.tf1.player.ui.common.widgets.timeview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import fr.tf1.player.ui.common.theme.PlayerUiTheme
import java.util.Locale
import kotlin.math.abs

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun TimeView(timeViewParams: TimeViewParams) {
    Row(
        modifier = Modifier.semantics {
            // A null description becomes an empty string.
            contentDescription = timeViewParams.contentDescription ?: ""
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Nothing is drawn without a total. The nested let shadows it with the progress, so a null
        // progress leaves only " / " and the total.
        timeViewParams.durationTotal?.let {
            timeViewParams.progress?.let {
                Text(
                    timeToFormattedString(it),
                    modifier = Modifier.semantics { invisibleToUser() },
                    style = PlayerUiTheme.styles.timeInfoStyle,
                )
            }
            Text(
                " / ",
                modifier = Modifier.semantics { invisibleToUser() },
                style = PlayerUiTheme.styles.timeInfoStyle,
            )
            Text(
                timeToFormattedString(it),
                modifier = Modifier.semantics { invisibleToUser() },
                style = PlayerUiTheme.styles.timeInfoStyle,
            )
        }
    }
}

@Composable
@Preview()
fun TimeViewPreview() {
    // Progress 10 shows "00:10", and total 20000 shows "5:33:20".
    TimeView(TimeViewParams(progress = 10, durationTotal = 20000, showTotalTime = true))
}

/**
 * For example, 3725 gives 1 hour, 2 minutes and 5 seconds.
 */
private fun convertDurationToTime(duration: Int, sendTime: (hours: Int, minutes: Int, seconds: Int) -> Unit) {
    val hours = duration / 3600
    val minutes = duration / 60 % 60
    val seconds = duration % 60
    sendTime(hours, minutes, seconds)
}

/**
 * Hours appear only when nonzero: 3725 becomes "1:02:05", and 75 becomes "01:15".
 */
private fun formatPositiveDuration(timeInSeconds: Int): String {
    var durationFormatted = ""
    convertDurationToTime(timeInSeconds) { hours, minutes, seconds ->
        if (hours > 0) {
            durationFormatted = "%d:%02d:%02d".format(Locale.FRENCH, hours, minutes, seconds)
        } else {
            durationFormatted = "%02d:%02d".format(Locale.FRENCH, minutes, seconds)
        }
    }
    return durationFormatted
}

/**
 * The JVM name avoids a signature clash with the top-level timeToFormattedString(Int).
 */
@JvmName("intToFormattedString")
fun Int.timeToFormattedString(): String = timeToFormattedString(this)

fun timeToFormattedString(timeInSeconds: Int): String {
    // For example, -75 becomes "-01:15".
    val sign = if (timeInSeconds < 0) "-" else ""
    return sign + formatPositiveDuration(abs(timeInSeconds))
}
