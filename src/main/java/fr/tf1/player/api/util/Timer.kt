package fr.tf1.player.api.util

import android.os.SystemClock

/**
 * Adds up the time it runs between start() and pause() or stop(); an activity pause pauses it
 * until the activity resumes.
 */
class Timer {
    private var total = 0L
    private var startedAt: Long? = null
    private var pausedByActivity = false

    fun start() {
        if (startedAt == null) startedAt = SystemClock.elapsedRealtime()
    }

    fun pause() {
        startedAt?.let { total += SystemClock.elapsedRealtime() - it }
        startedAt = null
    }

    fun stop() {
        pause()
        total = 0
    }

    fun onActivityPaused() {
        pausedByActivity = startedAt != null
        pause()
    }

    fun onActivityResumed() {
        if (pausedByActivity) start()
        pausedByActivity = false
    }

    fun getDurationMs(): Long = total + (startedAt?.let { SystemClock.elapsedRealtime() - it } ?: 0)
}
