package fr.tf1.player.util

/**
 * Keeps the last position of the content itself, to go back to it after a live ad slot.
 */
class ProgressManager {
    private var position = 0L

    fun saveContentPosition(positionMs: Long) {
        position = positionMs
    }

    fun contentPosition(): Long = position
}
