/*
 * Names the segmentation UPID type codes 0x00 to 0x11; any code without its own constant resolves
 * to UNKNOWN.
 */
package fr.tf1.player.scte35.decoder.model

enum class SegmentationUPIDType(val code: Int) {

    NOT_USED(0x00),
    USER_DEFINED_DEPRECATED(0x01),
    ISCI_DEPRECATED(0x02),
    AD_ID(0x03),
    UMID(0x04),
    ISAN_DEPRECATED(0x05),
    ISAN(0x06),
    TID(0x07),
    TI(0x08),
    ADI(0x09),
    EIDR(0x0A),
    ATSC(0x0B),
    MPU(0x0C),
    MID(0x0D),
    ADS(0x0E),
    URI(0x0F),
    UUID(0x10),
    SCR(0x11),

    // 0x12 - 0xFF reserved for future use by SCTE
    UNKNOWN(-1);

    companion object {
        /**
         * Scans values() linearly on each call, and values() builds a fresh array every time.
         */
        fun fromCode(code: Int) = values().firstOrNull { it.code == code } ?: UNKNOWN
    }
}
