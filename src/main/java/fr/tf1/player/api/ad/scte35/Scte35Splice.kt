package fr.tf1.player.api.ad.scte35

import fr.tf1.player.api.model.SpliceEvent

/**
 * A splice read from the stream: its slot, its start (wall clock, ms) and its duration (ms).
 */
data class Scte35Splice(val slot: Scte35SlotItem, val startPosition: Long, val duration: Long)

fun Scte35Splice.toSpliceEvent() = SpliceEvent(slot.slotId, startPosition, duration)
