/*
 * Describes one response error by its message and its path segments.
 */
package fr.tf1.player.api.zapping

data class Error(
    val message: String,
    val path: List<String>
)
