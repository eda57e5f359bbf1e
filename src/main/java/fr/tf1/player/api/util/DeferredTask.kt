package fr.tf1.player.api.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Runs [action] once, [intervalMs] after each start(); the action may start it again to repeat.
 * A paused task runs nothing until resumed; a stopped one until started again.
 */
class DeferredTask internal constructor(
    private val scope: CoroutineScope,
    private val action: suspend () -> Unit,
    private var intervalMs: Long
) {
    private var job: Job? = null
    private var paused = false
    var isStopped = true
        private set

    fun setInterval(intervalMs: Long) {
        this.intervalMs = intervalMs
    }

    fun start() {
        isStopped = false
        job?.cancel()
        if (!paused) {
            job = scope.launch {
                delay(intervalMs)
                job = null
                // Fired: nothing is pending until the action or a caller starts it again.
                isStopped = true
                action()
            }
        }
    }

    fun stop() {
        isStopped = true
        job?.cancel()
        job = null
    }

    fun pause() {
        paused = true
        job?.cancel()
        job = null
    }

    fun resume() {
        paused = false
        if (!isStopped && job == null) start()
    }
}
