package fr.tf1.player.scte35.decoder.model

/**
 * UNKNOWN uses -1, outside the one-byte range 0x00-0xFF, so it never matches a decoded code.
 */
enum class SegmentationTypeId(val code: Int) {
    NOT_INDICATED(0x00),
    CONTENT_IDENTIFICATION(0x01),
    // 0x02 - 0x0F reserved for future definition by SCTE
    PROGRAM_START(0x10),
    PROGRAM_END(0x11),
    PROGRAM_EARLY_TERMINATION(0x12),
    PROGRAM_BREAKAWAY(0x13),
    PROGRAM_RESUMPTION(0x14),
    PROGRAM_RUNOVER_PLANNED(0x15),
    PROGRAM_RUNOVER_UNPLANNED(0x16),
    PROGRAM_OVERLAP_START(0x17),
    // 0x18 - 0x1F reserved for future definition by SCTE
    CHAPTER_START(0x20),
    CHAPTER_END(0x21),
    BREAK_START(0x22),
    BREAK_END(0x23),
    // 0x24 - 0x2F reserved for future definition by SCTE
    PROVIDER_ADVERTISEMENT_START(0x30),
    PROVIDER_ADVERTISEMENT_END(0x31),
    DISTRIBUTOR_ADVERTISEMENT_START(0x32),
    DISTRIBUTOR_ADVERTISEMENT_END(0x33),
    PLACEMENT_OPPORTUNITY_START(0x34),
    PLACEMENT_OPPORTUNITY_END(0x35),
    // 0x36 - 0x3F reserved for future definition by SCTE
    UNSCHEDULED_EVENT_START(0x40),
    UNSCHEDULED_EVENT_END(0x41),
    // 0x42 - 0x4F reserved for future definition by SCTE
    NETWORK_START(0x50),
    NETWORK_END(0x51),

    // 0x52 - 0xFF reserved for future definition by SCTE
    UNKNOWN(-1);

    companion object {
        /**
         * Reserved or unlisted codes, such as 0x18, return UNKNOWN, never null. values() copies
         * the array on each call.
         */
        fun fromCode(code: Int) = values().firstOrNull { it.code == code } ?: UNKNOWN
    }
}
