package fr.tf1.player.playback

/**
 * Told when the playback passes progress thresholds.
 */
interface ProgressWatcherListener {
    fun onThresholdReached(thresholds: List<Float>)
}
