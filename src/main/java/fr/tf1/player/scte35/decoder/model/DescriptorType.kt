package fr.tf1.player.scte35.decoder.model

enum class DescriptorType(val tag: Int) {
    AVAIL(0x00),
    DTMF(0x01),
    SEGMENTATION(0x02),
    TIME(0x03),

    // 0x04 - 0xFF reserved for future definition by SCTE
    UNKNOWN(-1);

    companion object {
        /**
         * Reserved tags 0x04-0xFF map to UNKNOWN rather than null.
         */
        fun fromTag(tag: Int) = values().firstOrNull { it.tag == tag } ?: UNKNOWN
    }
}
