package fr.tf1.player.ui.loki.widget.controls

import kotlin.jvm.internal.Ref

/**
 * Builds a spoken time description from hours, minutes and seconds into [timeDesc].
 */
private class TimeDescriptionAppender(private val timeDesc: Ref.ObjectRef<String>) : (Int, Int, Int) -> Unit {
    /**
     * Hours replace the current text; minutes and seconds append after a leading space. Zero parts
     * add nothing.
     */
    override fun invoke(hours: Int, minutes: Int, seconds: Int) {
        if (hours > 0) {
            timeDesc.element = "$hours heures"
        }
        if (minutes > 0) {
            timeDesc.element += " $minutes minutes"
        }
        if (seconds > 0) {
            timeDesc.element += " $seconds secondes"
        }
    }
}
