/*
 * Runs under Robolectric and reads R.string.tf1_player_app_name through the application context.
 * It expects the linked resource table to give "Player", so an id that no longer matches the table
 * fails here.
 */
package fr.tf1.player

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {
    @Test
    fun `a committed R id reads the string that aapt linked`() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("Player", context.getString(R.string.tf1_player_app_name))
    }
}
