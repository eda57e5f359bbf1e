package fr.tf1.player.api.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object DeferredTaskFactory {
    /**
     * The task runs on the IO dispatcher.
     */
    fun createDeferredTask(action: suspend () -> Unit, delayMs: Long): DeferredTask =
        DeferredTask(CoroutineScope(SupervisorJob() + Dispatchers.IO), action, delayMs)
}
