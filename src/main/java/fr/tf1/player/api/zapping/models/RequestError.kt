package fr.tf1.player.api.zapping.models

import fr.tf1.player.api.PlayerError

/**
 * The zapping request failed with this error.
 */
data class RequestError(val error: PlayerError) : RequestState
