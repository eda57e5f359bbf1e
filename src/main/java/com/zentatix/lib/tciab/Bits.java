package com.zentatix.lib.tciab;

/**
 * A bit field over a byte array, as the consent strings use it: bit 0 is the most significant bit
 * of the first byte, and integers are written most significant bit first.
 */
public class Bits {

    private final byte[] bytes;

    public Bits(final byte[] bytes) {
        this.bytes = bytes;
    }

    public void setBit(final int index) {
        bytes[index / 8] |= (byte) (1 << (7 - index % 8));
    }

    public void unsetBit(final int index) {
        bytes[index / 8] &= (byte) ~(1 << (7 - index % 8));
    }

    /**
     * Writes the low {@code size} bits of {@code value} from {@code offset} on and returns the
     * offset just past them.
     */
    public int setInt(final int offset, final int size, final int value) {
        for (int i = 0; i < size; i++) {
            if (((value >> (size - 1 - i)) & 1) == 1) {
                setBit(offset + i);
            } else {
                unsetBit(offset + i);
            }
        }
        return offset + size;
    }

    public byte[] toByteArray() {
        return bytes;
    }
}
