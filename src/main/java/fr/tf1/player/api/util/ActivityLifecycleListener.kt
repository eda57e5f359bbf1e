package fr.tf1.player.api.util

/** Enable to listen [Activity] lifecycle events. */
internal interface ActivityLifecycleListener {
    /** Indicate to the app that its [Activity] has started. */
    fun onActivityStart()

    /** Indicate to the app that its [Activity] has stopped. */
    fun onActivityStop()
    /** Indicate to the app that its window focus has changed
     @param hasFocus true if the window has focus false otherwise. */
    fun onFocusChanged(hasFocus: Boolean) { }
}
