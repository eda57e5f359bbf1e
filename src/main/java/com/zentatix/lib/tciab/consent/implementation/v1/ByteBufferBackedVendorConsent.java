package com.zentatix.lib.tciab.consent.implementation.v1;

import com.zentatix.lib.tciab.Bits;

import java.nio.ByteBuffer;

/**
 * An encoded consent held in a byte buffer, made from the bits a builder has written.
 */
public class ByteBufferBackedVendorConsent {

    private final ByteBuffer buffer;

    public ByteBufferBackedVendorConsent(final Bits bits) {
        this.buffer = ByteBuffer.wrap(bits.toByteArray());
    }

    public byte[] toByteArray() {
        return buffer.array();
    }
}
