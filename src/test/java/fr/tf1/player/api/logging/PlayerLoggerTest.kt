/*
 * Checks that PlayerLogger in FILE mode drops entries below the level given to startLogging.
 * Entries that pass are written into a single file under the app's external "logs" directory.
 * Logging is stopped after each test, so the logger's global state does not carry into the next
 * test.
 */
package fr.tf1.player.api.logging

import android.os.Environment
import android.util.Log
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class PlayerLoggerTest {

    @After
    fun stop() = PlayerLogger.stopLogging()

    @Test
    fun `file logging writes the entries at or above the level into the day's log file`() {
        // External storage is mounted first, so that the external files directory the logger
        // writes into is available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val context = RuntimeEnvironment.getApplication()

        PlayerLogger.startLogging(Log.INFO, PlayerLogger.LoggingMode.FILE(context))
        PlayerLogger.d("Tag", "too low")
        PlayerLogger.w("Tag", "kept")

        val files = context.getExternalFilesDir("logs")!!.listFiles()!!
        assertEquals(1, files.size)
        val text = files[0].readText()
        // Entries are written as HTML: the level letter and the tag sit inside a strong element,
        // followed by " - " and the message.
        assertTrue(text.contains("W/Tag</strong> - kept"))
        assertFalse(text.contains("too low"))
    }
}
