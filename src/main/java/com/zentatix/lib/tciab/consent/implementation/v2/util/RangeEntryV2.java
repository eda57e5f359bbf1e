/*
 * Encodes a vendor entry as either a single id or a start/end pair, choosing the layout from
 * isRange.
 */
package com.zentatix.lib.tciab.consent.implementation.v2.util;

import com.zentatix.lib.tciab.Bits;

public class RangeEntryV2 {

    private final int startVendorId;
    private final int endVendorId;
    private final boolean isRange;

    public RangeEntryV2(final int startVendorId, final int endVendorId, final boolean isRange) {
        this.startVendorId = startVendorId;
        this.endVendorId = endVendorId;
        this.isRange = isRange;
    }

    /**
     * Flag bit 1 means range, so the flag and two 16-bit ids take 33 bits. Flag 0 writes only the
     * start id, which takes 17 bits.
     */
    public int appendTo(final Bits bits, final int offset) {
        if (this.isRange) {
            bits.setBit(offset);

            bits.setInt(offset + 1, 16, this.startVendorId);
            bits.setInt(offset + 17, 16, this.endVendorId);

            return offset + 33;
        } else {
            bits.unsetBit(offset);

            bits.setInt(offset + 1, 16, this.startVendorId);

            return offset + 17;
        }
    }

    /**
     * A range needs 0 < start < end <= maxVendorId, so start equal to end fails; a single id needs
     * 1 <= id <= maxVendorId.
     */
    public boolean valid(final int maxVendorId) {
        if (isRange) {
            return startVendorId > 0
                    && (endVendorId > 0 && startVendorId < endVendorId)
                    && (endVendorId <= maxVendorId);
        }
        return startVendorId > 0 && startVendorId <= maxVendorId;
    }

    public int size() {
        return 33;
    }

}
