package fr.tf1.player.api.extensions

import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.SendChannel

/**
 * Sends the element, or does nothing when the channel is already closed.
 */
suspend fun <T> SendChannel<T>.sendOrNothing(element: T) {
    try {
        send(element)
    } catch (_: ClosedSendChannelException) {
    }
}
