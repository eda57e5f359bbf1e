package fr.tf1.player.playback

/**
 * Watches the progress of a content and tells its listener each threshold (a fraction of the
 * duration) the first time playback passes it; a new content starts over.
 */
class ProgressWatcher(
    private val listener: ProgressWatcherListener,
    private val thresholds: List<Float> = DEFAULT_THRESHOLDS
) {
    private val reached = mutableSetOf<Float>()

    fun reset() {
        reached.clear()
    }

    fun onProgress(positionMs: Long, durationMs: Long) {
        if (durationMs <= 0) return
        val newlyReached = thresholds.filter { it !in reached && positionMs >= it * durationMs }
        if (newlyReached.isNotEmpty()) {
            reached.addAll(newlyReached)
            listener.onThresholdReached(newlyReached)
        }
    }

    companion object {
        val DEFAULT_THRESHOLDS = listOf(0.25f, 0.5f, 0.75f, 0.95f)
    }
}
