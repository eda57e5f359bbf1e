/*
 * Writes one restriction entry into a shared Bits buffer: a 20-bit header (6-bit purpose id, 2-bit
 * restriction type, 12-bit entry count), then each RangeEntryV2 in list order.
 */
package com.zentatix.lib.tciab.consent.implementation.v2.util;

import com.zentatix.lib.tciab.Bits;

import java.util.List;

public class PubRestrictionEntry {

    private final int purposeId;
    private final int restrictionType;
    private final List<RangeEntryV2> PubRestRangeEntries;

    public PubRestrictionEntry(final int purposeId, final int restrictionType, final List<RangeEntryV2> PubRestRangeEntries) {
        this.purposeId = purposeId;
        this.restrictionType = restrictionType;
        this.PubRestRangeEntries = PubRestRangeEntries;
    }

    public int size() {
        return 20 + PubRestRangeEntries.stream().mapToInt(RangeEntryV2::size).sum();
    }

    /**
     * Each entry writes at the offset the previous one returned, and the offset past the last one
     * is returned; e.g. from offset 0, a range then a single entry end at 20+33+17=70.
     */
    public int appendTo(final Bits bits, final int offset) {
        bits.setInt(offset, 6, this.purposeId);
        bits.setInt(offset + 6, 2, this.restrictionType);
        bits.setInt(offset + 8, 12, this.PubRestRangeEntries.size());

        int currentOffset = offset + 20;
        for (RangeEntryV2 re : this.PubRestRangeEntries) {
            currentOffset = re.appendTo(bits, currentOffset);
        }

        return currentOffset;
    }

    public boolean valid(final int maxVendorId) {
        return true;
    }

}
