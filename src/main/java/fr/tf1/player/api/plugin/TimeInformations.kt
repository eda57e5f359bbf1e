package fr.tf1.player.api.plugin

/**
 * Where the content stands when the ad plugin asks: its position and its duration (ms).
 */
data class TimeInformations(val positionMs: Long, val durationMs: Long)
