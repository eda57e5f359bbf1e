package fr.tf1.player.api.skin

/**
 * Hears the actions of the player's skin, one callback per kind of [PlayerAction].
 */
interface UiEventListener {
    fun onButtonEvent(button: PlayerButton)

    fun onGestureEvent(gesture: PlayerGesture)

    fun onOrientationEvent(orientation: PlayerOrientation)

    fun onLoadErrorEvent(error: PlayerActionFailed)

    fun onRemoteEvent(remote: PlayerRemote)
}
