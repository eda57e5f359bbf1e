/*
 * Input for TimeView, with times in seconds; null values hide parts of the row.
 */
package fr.tf1.player.ui.common.widgets.timeview

data class TimeViewParams(
    val progress: Int? = null,
    val durationTotal: Int? = null,
    val showTotalTime: Boolean = true,
    val contentDescription: String? = null
)
