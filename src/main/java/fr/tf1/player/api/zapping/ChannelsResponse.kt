/*
 * Pairs the now, next and tonight program data with nullable errors.
 */
package fr.tf1.player.api.zapping

data class ChannelsResponse(
    val data: Data,
    val errors: List<Error>?
)
