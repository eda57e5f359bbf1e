/*
 * Tests the TCConsent singleton and its IAB storage. It decodes the TC string bit by bit and
 * checks the core fields against the accepted categories, and reads the IABTCF_ keys from the
 * default SharedPreferences. It also builds TCPrivacyCenter to check the popup's buttons, outline
 * and back handling. setUp gives the singleton its site, privacy id, context and language before
 * each test. tearDown restores the two flags the tests change, because the singleton outlives a
 * test.
 */
package com.zentatix.lib.consent

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.zentatix.lib.tciab.consent.TCCMPStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TCConsentTest {

    private val context = RuntimeEnvironment.getApplication()
    private val consent = TCConsent.getInstance()

    @Before
    fun setUp() {
        consent.setSiteIDPrivacyIDAppContext(6138, 4, context)
        consent.setLanguage("fr")
    }

    @After
    fun tearDown() {
        consent.enableIAB = true
        consent.deactivateBackButton = false
    }

    /**
     * Keeps only the core segment before the first dot, decodes it as URL-safe Base64 and writes
     * each byte as 8 bits, most significant first. The `and 0xff` stops a negative byte from
     * sign-extending: the byte -128 gives "10000000" rather than 32 digits.
     */
    private fun String.coreBits() = Base64.decode(substringBefore('.'), Base64.URL_SAFE)
        .joinToString("") { Integer.toBinaryString(it.toInt() and 0xff).padStart(8, '0') }

    /**
     * Reads `length` bits from `start` as an unsigned binary number; "000010" gives 2.
     */
    private fun String.field(start: Int, length: Int) = substring(start, start + length).toInt(2)

    @Test
    fun `the TC string and the IAB keys grant the purposes of the accepted categories and the vendors they cover`() {
        // 10015 grants purpose 1, 10007 purposes 8 to 10: only vendor 2 (purposes 1, 8, 9) is covered.
        consent.saveConsent(mapOf("PRIVACY_CAT_10015" to "1", "PRIVACY_CAT_10007" to "1"))

        // The offsets below follow the TCF v2 core segment layout, with each field named in its
        // comment.
        val bits = TCCMPStorage.getConsentString(context).coreBits()
        assertEquals(2, bits.field(0, 6)) // Version
        assertEquals(90, bits.field(78, 12)) // CmpId
        assertEquals(4, bits.field(102, 6)) // ConsentScreen: the privacy id
        // Each letter is stored as a 6-bit offset from 'A': 5 gives 'F' and 17 gives 'R'.
        assertEquals("FR", "" + ('A' + bits.field(108, 6)) + ('A' + bits.field(114, 6))) // ConsentLanguage
        assertEquals(4, bits.field(132, 6)) // TcfPolicyVersion
        assertEquals("000000000000", bits.substring(140, 152)) // SpecialFeatureOptIns
        // Purposes 1, 8, 9 and 10 are set, the union of the two accepted categories.
        assertEquals("10000001110000000000000", bits.substring(152, 175)) // PurposesConsent
        assertEquals(2, bits.field(213, 16)) // MaxVendorId
        // A 0 for the range flag, then one bit per vendor up to MaxVendorId 2: vendor 1 off,
        // vendor 2 on.
        assertEquals("0" + "01", bits.substring(229, 232)) // bit field: vendor 2 only
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // The stored purpose key holds 11 purposes, while the TC string holds 24 bits for them.
        assertEquals("10000001110", preferences.getString("IABTCF_PurposeConsents", null))
        assertEquals("01", preferences.getString("IABTCF_VendorConsents", null))
        assertEquals("00", preferences.getString("IABTCF_SpecialFeaturesOptIns", null))
        assertEquals(90, preferences.getInt("IABTCF_CmpSdkID", 0))
    }

    @Test
    fun `accepting all opts in to the special features and the additional-consent providers`() {
        consent.useAcString(true)
        consent.acceptAllConsent()

        val bits = TCCMPStorage.getConsentString(context).coreBits()
        // Accept all sets the first two special features, which the previous test left off.
        assertEquals("110000000000", bits.substring(140, 152))
        // All 11 purposes are set and the rest of the 24 bits are zero.
        assertEquals("11111111111".padEnd(24, '0'), bits.substring(152, 176))
        // MaxVendorId is 3 here, and all three vendor bits are on.
        assertEquals("0" + "111", bits.substring(229, 233))
        // The additional-consent string is written only because useAcString(true) is called first.
        assertEquals("1~89", TCCMPStorage.getACString(context))
    }

    @Test
    fun `resetting the IAB data clears the TC string with the other IAB keys`() {
        consent.acceptAllConsent()
        TCCMPStorage.resetIABData(context)

        assertEquals("", TCCMPStorage.getConsentString(context))
        // An empty default is passed, so this passes both when the key was removed and when it was
        // emptied.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_PurposeConsents", ""))
    }

    private fun startPopup(): Pair<TCPrivacyCenter, View> {
        // Built without an intent; draining the looper attaches the popup fragment before the
        // views are read.
        val activity = Robolectric.buildActivity(TCPrivacyCenter::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to activity.requireViewById<View>(android.R.id.content)
    }

    @Test
    fun `with IAB off the popup is empty and its buttons are usable at once`() {
        consent.enableIAB = false
        val (_, view) = startPopup()

        // With IAB off the categories container has no children, and both buttons are enabled
        // without any scrolling.
        assertEquals(0, view.requireViewById<LinearLayout>(R.id.tc_categories_container).childCount)
        assertTrue(view.requireViewById<Button>(R.id.tc_right_button).isEnabled)
        assertTrue(view.requireViewById<Button>(R.id.tc_left_button).isEnabled)
    }

    @Test
    fun `the button bar is outlined with the border colour`() {
        val (_, view) = startPopup()

        val shape = view.requireViewById<ConstraintLayout>(R.id.buttons_view).background as GradientDrawable
        // The bar's background is a GradientDrawable whose stroke takes the configured border
        // colour #BDBDBD.
        assertEquals(Color.parseColor("#BDBDBD"), shadowOf(shape).strokeColor)
    }

    @Test
    fun `with the back button deactivated back leaves a step but not the privacy center`() {
        consent.deactivateBackButton = true
        val (center, view) = startPopup()
        // The centre button opens the details step, giving back a step to leave.
        view.requireViewById<Button>(R.id.tc_center_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        center.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // The first back returns from the details to TCPopUpFragment.
        assertTrue(center.supportFragmentManager.findFragmentById(android.R.id.content) is TCPopUpFragment)
        center.onBackPressed()
        // The second back is ignored, so the privacy center is not finishing.
        assertFalse(center.isFinishing)
    }
}
