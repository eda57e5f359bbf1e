/*
 * Lists the player's states. The data-class states carry a reason, message or error, so two
 * PLAYING values are equal only when their reasons match.
 */
package fr.tf1.player.api.model

import fr.tf1.player.api.PlayerError

/**
 * The state of the player, with why it got there.
 */
sealed class PlayerState {
    data object IDLE : PlayerState()
    data object READYTOPLAY : PlayerState()
    data object ENDED : PlayerState()
    data object BUFFERING_AD : PlayerState()
    data object CASTING : PlayerState()
    data class PLAYING(val reason: PlayPauseReason) : PlayerState()
    data class PAUSED(val reason: PlayPauseReason) : PlayerState()
    data class BUFFERING(val reason: BufferingReason) : PlayerState()
    data class WAITING_JWT_REFRESH(val message: String) : PlayerState()
    /**
     * PlayerContent.isInError tests for this state.
     */
    data class ERROR(val error: PlayerError) : PlayerState()
}
