package com.zentatix.lib.tciab.consent.range;

import com.zentatix.lib.tciab.Bits;

/**
 * One entry of a vendor range section: a single vendor id or a start-end range.
 */
public interface RangeEntry {

    /**
     * Writes the entry at offset and returns the offset just past it.
     */
    int appendTo(Bits bits, int offset);

    boolean valid(int maxVendorId);

    /**
     * Number of bits the entry takes.
     */
    int size();
}
