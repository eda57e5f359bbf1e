/*
 * Writes one vendor id as a 17-bit entry: a cleared flag bit, then the id in 16 bits, returning
 * the offset after it.
 */
package com.zentatix.lib.tciab.consent.range;

import com.zentatix.lib.tciab.Bits;

public class SingleRangeEntry implements RangeEntry {

    private final int singeVendorId;

    public SingleRangeEntry(final int singeVendorId) {
        this.singeVendorId = singeVendorId;
    }

    @Override
    public int appendTo(final Bits bits, final int offset) {
        bits.unsetBit(offset);

        bits.setInt(offset + 1, 16, this.singeVendorId);

        return offset + 17;
    }

    @Override
    public boolean valid(final int maxVendorId) {
        return singeVendorId > 0 && singeVendorId <= maxVendorId;
    }

    @Override
    public int size() {
        return 17;
    }

}
