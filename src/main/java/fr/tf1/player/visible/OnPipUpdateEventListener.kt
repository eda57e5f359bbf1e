package fr.tf1.player.visible

/**
 * What the host activity tells the player of picture-in-picture.
 */
interface OnPipUpdateEventListener {
    fun pipActivityResumed()
    fun onPipModeChanged(active: Boolean)
}
