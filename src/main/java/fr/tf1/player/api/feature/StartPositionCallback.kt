package fr.tf1.player.api.feature

/**
 * Gives the position, in ms, at which the video of the given index starts.
 */
interface StartPositionCallback {
    fun startAt(index: Int): Long
}
