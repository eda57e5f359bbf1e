/*
 * Encodes TCF v2 structures and compares them bit by bit with the specification layouts written
 * out in the tests. PublisherPurposesConsentBuilder produces the publisher TC segment as unpadded
 * URL-safe Base64 and refuses a build when a set is missing. PubRestrictionEntry writes into a
 * Bits buffer from a given offset and returns where it stopped.
 */
package com.zentatix.lib.tciab

import android.util.Base64
import com.zentatix.lib.tciab.consent.implementation.v2.builders.PublisherPurposesConsentBuilder
import com.zentatix.lib.tciab.consent.implementation.v2.exceptions.PublisherPurposesConsentBuildException
import com.zentatix.lib.tciab.consent.implementation.v2.util.PubRestrictionEntry
import com.zentatix.lib.tciab.consent.implementation.v2.util.RangeEntryV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PublisherSegmentTest {

    /**
     * Writes each byte as 8 bits, most significant first; `and 0xff` keeps negative bytes from
     * sign-extending.
     */
    private fun ByteArray.bitString() =
        joinToString("") { Integer.toBinaryString(it.toInt() and 0xff).padStart(8, '0') }

    @Test
    fun `the publisher purposes are encoded as the TCF v2 publisher TC segment`() {
        val segment = PublisherPurposesConsentBuilder()
            .withPurposesConsent(setOf(1, 3))
            .withPurposesLITransparency(setOf(2))
            .withCustomPurposes(setOf(1, 2))
            .withCustomPurposesLegInterests(setOf(2))
            .build()

        // SegmentType 3 (3 bits), PubPurposesConsent (24), PubPurposesLITransparency (24),
        // NumCustomPurposes (6), CustomPurposesConsent and CustomPurposesLITransparency (2 each).
        val expected = "011" + "101".padEnd(24, '0') + "01".padEnd(24, '0') + "000010" + "11" + "01"
        // The segment is unpadded URL-safe Base64.
        assertFalse(segment.contains('=') || segment.contains('+') || segment.contains('/'))
        // The expected layout is 3 + 24 + 24 + 6 + 2 + 2 = 61 bits, which decode as 8 bytes, so it
        // is padded to 64.
        assertEquals(expected.padEnd(64, '0'), Base64.decode(segment, Base64.URL_SAFE).bitString())
    }

    @Test(expected = PublisherPurposesConsentBuildException::class)
    fun `a missing set is refused`() {
        // Only the purposes consent set is given, so build throws.
        PublisherPurposesConsentBuilder().withPurposesConsent(setOf(1)).build()
    }

    @Test
    fun `a publisher restriction is written as the TCF v2 PubRestrictionEntry`() {
        // 9 bytes give 72 bits, enough room for the 70-bit entry.
        val bits = Bits(ByteArray(9))
        // The entry has purpose 2 and restriction type 1, with vendor 5 alone (its end of 0 is not
        // written) and the range 10 to 12.
        val entry = PubRestrictionEntry(2, 1, listOf(RangeEntryV2(5, 0, false), RangeEntryV2(10, 12, true)))

        val end = entry.appendTo(bits, 0)

        // PurposeId (6), RestrictionType (2), NumEntries (12), then per entry IsARange (1),
        // StartOrOnlyVendorId (16) and, for a range, EndVendorId (16).
        val expected = "000010" + "01" + "000000000010" +
            "0" + "0000000000000101" +
            "1" + "0000000000001010" + "0000000000001100"
        // 6 + 2 + 12 + (1 + 16) + (1 + 16 + 16) = 70, the offset that appendTo returns.
        assertEquals(expected.length, end)
        // Bits past the entry stay zero.
        assertEquals(expected.padEnd(72, '0'), bits.toByteArray().bitString())
    }
}
