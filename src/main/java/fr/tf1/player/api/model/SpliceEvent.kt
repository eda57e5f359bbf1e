package fr.tf1.player.api.model

/**
 * An ad splice announced by the stream: its id, its start (wall clock, ms) and its duration (ms).
 */
data class SpliceEvent(val id: String, val startTime: Long, val duration: Long)
