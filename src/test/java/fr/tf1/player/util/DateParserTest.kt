/*
 * Checks that DateParser parses several ISO 8601 forms to a Date and formats a duration in seconds
 * as clock text.
 */
package fr.tf1.player.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DateParserTest {

    @Test
    fun `the ISO 8601 forms it handles give the instant they name`() {
        val instant = 1_600_000_000_123L // 2020-09-13T12:26:40.123Z

        assertEquals(instant, DateParser.parseIso8601("2020-09-13T12:26:40.123Z")?.time)
        assertEquals(instant, DateParser.parseIso8601("2020-09-13T14:26:40.123+02:00")?.time)
        // Without a fraction the milliseconds are 0, hence 123 less; the +02:00 offset is removed
        // to give the same UTC instant.
        assertEquals(instant - 123, DateParser.parseIso8601("2020-09-13T14:26:40+02:00")?.time)
        assertEquals(instant - 123, DateParser.parseIso8601InUTC("2020-09-13T12:26:40Z")?.time)
        // A comma is accepted as the decimal separator.
        assertEquals(instant, DateParser.parseIso8601("2020-09-13T12:26:40,123Z")?.time)
        // A form that is not ISO 8601 gives null rather than throwing.
        assertNull(DateParser.parseIso8601("13/09/2020 12:26"))
    }

    @Test
    fun `a duration is formatted as MM-SS under an hour and H-MM-SS above`() {
        // 75 s is 1 min 15 s, so 01:15; 3725 s is 1 h 2 min 5 s, with the hour not padded.
        assertEquals("01:15", DateParser.formatDuration(75))
        assertEquals("1:02:05", DateParser.formatDuration(3725))
    }
}
