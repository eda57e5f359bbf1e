/*
 * Drives the RNZentaTix React Native module through the bridge under Robolectric, the way
 * JavaScript would. setUp builds MainActivity, takes its ReactInstanceManager and swaps the device
 * event emitter for a recorder that appends every emitted event to `events`. It then drains the
 * main looper so that the module's posted SDK setup has run before any test calls it. Each test
 * calls @ReactMethods by name through `call` and checks the values they resolve with, the events
 * recorded and, for the privacy center and custom events, the started activity or the HTTP request
 * made.
 */
package com.valriza

import android.os.Looper
import android.widget.Button
import com.facebook.react.ReactApplication
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import com.vellania.MainActivity
import com.zentatix.lib.consent.R
import com.zentatix.lib.consent.TCPrivacyCenter
import com.zentatix.lib.consent.TCPurposesDetailsFragment
import com.zentatix.lib.consent.models.TCScrollView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class ZentaTixModuleTest {

    /**
     * Built fresh before each test, so consent state set by one test's calls reaches the next only
     * through whatever the SDK itself persists.
     */
    private lateinit var activity: MainActivity
    private lateinit var host: ReactInstanceManager
    /**
     * Each entry is an event name with its payload, in emission order; the tests read the newest
     * with `last()`.
     */
    private val events = mutableListOf<Pair<String, Any?>>()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host = (activity.application as ReactApplication).reactNativeHost.reactInstanceManager
        // Registered before any call so that every consentUpdated event is captured rather than
        // sent to a JavaScript side that does not exist here.
        host.currentReactContext.setJSModule(RCTDeviceEventEmitter::class.java, RCTDeviceEventEmitter { name, data -> events.add(name to data) })
        shadowOf(Looper.getMainLooper()).idle() // the module's posted SDK setup
    }

    /**
     * Yields null when `invoke` returns null, and otherwise the `value` of what it returns.
     */
    private fun call(method: String, vararg args: Any?) = host.invoke("RNZentaTix", method, *args)?.value

    /**
     * Keys are the ids as strings so the map compares equal to `ReadableMap.toHashMap()`, whose
     * keys are strings; for example, after accept all it gives {"10015": true, "10011": true,
     * "10007": true, "10013": true}.
     */
    private fun categories() = listOf(10015, 10011, 10007, 10013).associate { "$it" to call("isCategoryAccepted", it) }

    @Test
    fun `accept all gives consent to every category and refuse all takes it back, and JS hears of each`() {
        assertEquals(false, call("isConsentAlreadyGivenReact"))
        // With no consent stored yet, a category reports null rather than false.
        assertNull(call("isCategoryAccepted", 10015))

        call("acceptAllConsent")

        assertEquals(true, call("isConsentAlreadyGivenReact"))
        assertEquals(mapOf("10015" to true, "10011" to true, "10007" to true, "10013" to true), categories())
        // Only the shape is checked: a leading C, then word or hyphen characters split by a single
        // dot.
        assertTrue((call("getConsentString") as String).matches(Regex("C[\\w-]+\\.[\\w-]+")))
        assertEquals("consentUpdated", events.last().first)
        // The consentUpdated payload carries the same category map that isCategoryAccepted now
        // reports.
        assertEquals(categories(), (events.last().second as ReadableMap).toHashMap())

        call("refuseAllConsent")

        assertEquals(mapOf("10015" to false, "10011" to false, "10007" to false, "10013" to false), categories())
        assertEquals(categories(), (events.last().second as ReadableMap).toHashMap())
    }

    @Test
    fun `accepting or refusing one category changes only that one`() {
        call("acceptAllConsent")

        // The second argument is the accept flag, so false withdraws consent for 10011 alone.
        call("acceptConsentCategory", 10011, false)
        assertEquals(mapOf("10015" to true, "10011" to false, "10007" to true, "10013" to true), categories())

        call("acceptConsentCategory", 10011, true)
        assertEquals(mapOf("10015" to true, "10011" to true, "10007" to true, "10013" to true), categories())
    }

    @Test
    fun `the privacy center opens on the popup, whose accept and refuse wait for the end of the list`() {
        // Robolectric does not launch started activities, so the test takes the recorded intent
        // and builds TCPrivacyCenter from it.
        call("showPrivacyCenter", false)
        val intent = shadowOf(activity).nextStartedActivity
        val center = Robolectric.buildActivity(TCPrivacyCenter::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Configured order: refuse, detail, accept.
        assertFalse(center.requireViewById<Button>(R.id.tc_left_button).isEnabled)
        // Refuse and accept start disabled because the purposes list has not been scrolled to its
        // end.
        assertFalse(center.requireViewById<Button>(R.id.tc_right_button).isEnabled)

        // The centre button is the detail button; it replaces the content with
        // TCPurposesDetailsFragment.
        center.requireViewById<Button>(R.id.tc_center_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(center.supportFragmentManager.findFragmentById(android.R.id.content) is TCPurposesDetailsFragment)
        // Back leaves the details and returns to the popup, whose buttons are checked next.
        center.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()

        val list = center.requireViewById<TCScrollView>(R.id.purposes_scroll_view)
        // Scrolling by the height of the scroll view's only child reaches the end of the list,
        // which enables both refuse and accept.
        list.scrollTo(0, list.getChildAt(0).height)
        assertTrue(center.requireViewById<Button>(R.id.tc_left_button).isEnabled)
        val accept = center.requireViewById<Button>(R.id.tc_right_button)
        assertTrue(accept.isEnabled)
        accept.performClick()

        // Accepting finishes the privacy center and stores consent, so category 10013 then reads
        // true.
        assertTrue(center.isFinishing)
        assertEquals(true, call("isCategoryAccepted", 10013))
    }

    @Test
    fun `a custom event reaches the tagging server with its name and its string properties`() {
        val server = StandInServer.start()
        // The module reads this property for its server-side tagging endpoint; it must be set
        // before the call and is cleared in finally so that later tests do not post to a stopped
        // server.
        System.setProperty("zentatix.serverside.url", server.url() + "serverside/")
        try {
            // The properties mix a string, an Int and an empty string, so the test can show which
            // kinds are forwarded.
            call("sendCustomEvent", mapOf("id" to "page_view", "page" to "home", "count" to 3, "empty" to ""))

            var requests = server.requests("/serverside/events")
            // The request is sent asynchronously, so the test polls for up to 50 × 100 ms = 5 s;
            // `single()` then fails on zero or on several requests.
            for (i in 0 until 50) {
                if (requests.isNotEmpty()) break
                Thread.sleep(100)
                requests = server.requests("/serverside/events")
            }
            val body = JSONObject(requests.single().body)
            assertEquals("page_view", body.getString("event_name"))
            assertEquals("home", body.getString("page"))
            // The Int property and the empty-string property are both left out of the body.
            assertFalse(body.has("count") || body.has("empty"))
            val module = host.currentReactContext.getNativeModule("RNZentaTix")!! as ZentaTixModule
            // The user id in the body equals the PRIVACY_USER_ID constant that the module exposes
            // to JavaScript.
            assertEquals(module.constants["PRIVACY_USER_ID"], body.getJSONObject("user").getString("id"))
        } finally {
            System.clearProperty("zentatix.serverside.url")
            server.stop()
        }
    }

    @Test
    fun `the vendor count and the consent JSON answer from the privacy configuration`() {
        // The value 3 comes from the privacy configuration the SDK loads.
        assertEquals(3, call("getNumberOfIABVendors"))

        call("acceptConsentCategory", 10007, true)

        val consent = JSONObject(call("getConsentAsJson") as String)
        // Each category appears as "PRIVACY_CAT_<id>" with "1" or "0"; only 10007 was accepted, so
        // it is the only "1".
        assertEquals(listOf("0", "0", "1", "0"), listOf(10015, 10011, 10007, 10013).map { consent.getString("PRIVACY_CAT_$it") })
    }
}
