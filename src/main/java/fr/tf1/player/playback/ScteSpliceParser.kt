package fr.tf1.player.playback

import fr.tf1.player.api.ad.scte35.Scte35SlotItem
import fr.tf1.player.api.ad.scte35.Scte35Splice
import java.time.OffsetDateTime

/**
 * Reads the ad splices (SCTE-35 out cues) of the `#EXT-X-DATERANGE` tags of an HLS playlist. Each
 * slot is given once, until it is released.
 */
object ScteSpliceParser {
    private val attribute = Regex("""([A-Z0-9-]+)=("[^"]*"|[^,]*)""")
    private val knownSlots = mutableSetOf<String>()

    fun parseDateRange(tag: String): Map<String, String> =
        attribute.findAll(tag.substringAfter(":")).associate { it.groupValues[1] to it.groupValues[2].trim('"') }

    @Synchronized
    fun parseSplices(dateRange: Map<String, String>): List<Scte35Splice> {
        val id = dateRange["ID"] ?: return emptyList()
        if (dateRange["SCTE35-OUT"] == null || id in knownSlots) return emptyList()
        val start = dateRange["START-DATE"]?.let { runCatching { OffsetDateTime.parse(it).toInstant().toEpochMilli() }.getOrNull() }
            ?: return emptyList()
        val durationMs = ((dateRange["PLANNED-DURATION"] ?: dateRange["DURATION"])?.toDoubleOrNull() ?: return emptyList()) * 1000
        knownSlots.add(id)
        return listOf(Scte35Splice(Scte35SlotItem(id, start, start + durationMs.toLong()), start, durationMs.toLong()))
    }

    @Synchronized
    fun releaseSlot(slotId: String) {
        knownSlots.remove(slotId)
    }
}
