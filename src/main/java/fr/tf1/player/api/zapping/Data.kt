package fr.tf1.player.api.zapping

/**
 * The tonight program can be null.
 */
data class Data(
    val now: Live,
    val next: Live,
    val tonight: Live?
)
