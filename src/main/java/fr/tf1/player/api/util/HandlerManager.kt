package fr.tf1.player.api.util

import android.os.Handler
import android.os.Looper

object HandlerManager {
    /**
     * A handler on the main thread, where the player and its listeners run.
     */
    fun createHandler(): Handler = Handler(Looper.getMainLooper())
}
