package fr.tf1.player.api.ad.scte35

/**
 * An ad slot announced in a live stream, between two wall-clock times (ms).
 */
data class Scte35SlotItem(val slotId: String, val startTime: Long, val endTime: Long)
