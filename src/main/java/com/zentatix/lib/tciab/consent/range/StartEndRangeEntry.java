/*
 * Writes a vendor range as a 33-bit entry: a set flag bit, then 16-bit start and end ids,
 * returning the offset after it.
 */
package com.zentatix.lib.tciab.consent.range;

import com.zentatix.lib.tciab.Bits;

public class StartEndRangeEntry implements RangeEntry {

    private final int startVendorId;
    private final int endVendorId;

    public StartEndRangeEntry(final int startVendorId, final int endVendorId) {
        this.startVendorId = startVendorId;
        this.endVendorId = endVendorId;
    }

    @Override
    public int appendTo(final Bits bits, final int offset) {
        bits.setBit(offset);

        bits.setInt(offset + 1, 16, this.startVendorId);
        bits.setInt(offset + 17, 16, this.endVendorId);

        return offset + 33;
    }

    @Override
    public boolean valid(final int maxVendorId) {
        return startVendorId > 0
                && (endVendorId > 0 && startVendorId < endVendorId)
                && (endVendorId <= maxVendorId);
    }

    @Override
    public int size() {
        return 33;
    }

}
