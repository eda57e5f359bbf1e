/*
 * Robolectric tests of the "BraroNia" native module. Each method is called by name through the
 * app's React instance manager, as JavaScript would, and the outcome is read from the returned
 * PromiseImpl. AppSdk.instances records every SDK the module creates; the last instance's config
 * and calls list show what the module passed on. The tests cover consent-dependent setup,
 * rejection of an unreadable user map, the order of playback calls, and rejection before initSDK.
 */
package com.braronia

import com.facebook.react.ReactApplication
import com.facebook.react.bridge.PromiseImpl
import com.nielsen.app.sdk.AppSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BraroNiaModuleTest {
  /**
   * Placeholder hashes; the tests only check that they pass through unchanged.
   */
  private val user = mapOf("hem_sha1" to "sha1-of-the-email", "hem_sha256" to "sha256-of-the-email")

  // Called by name, as JavaScript calls NativeModules.BraroNia, on the module the app's packages register.
  private fun call(method: String, vararg args: Any?): PromiseImpl =
    (RuntimeEnvironment.getApplication() as ReactApplication).reactNativeHost.reactInstanceManager
      .invoke("BraroNia", method, *args)!!

  private fun assertResolvedTrue(promise: PromiseImpl) {
    // The promise's text is the failure message, so a rejection shows what it held.
    assertTrue(promise.toString(), promise.isResolved)
    assertEquals(true, promise.value)
  }

  @Test
  fun `initSDK hands the SDK the consent flags, and the hashed emails only with consent`() {
    assertResolvedTrue(call("initSDK", true, user))
    // Config values are read back as strings, so the flags are compared with "true" and "false".
    with(AppSdk.instances.last().config) {
      assertEquals("sha1-of-the-email", getString("hem_sha1"))
      assertEquals("sha256-of-the-email", getString("hem_sha256"))
      assertEquals("true", getString("enableFpid"))
      assertEquals("false", getString("optOut"))
    }

    // A second initSDK creates a new SDK instance; without consent the emails are left out and
    // both flags are inverted.
    assertResolvedTrue(call("initSDK", false, user))
    with(AppSdk.instances.last().config) {
      assertFalse(has("hem_sha1"))
      assertFalse(has("hem_sha256"))
      assertEquals("false", getString("enableFpid"))
      assertEquals("true", getString("optOut"))
    }
  }

  @Test
  fun `initSDK rejects when the user map cannot be read`() {
    // A number where a string is expected makes the user map unreadable.
    val promise = call("initSDK", true, mapOf("hem_sha1" to 42))
    assertFalse(promise.isResolved)
    assertEquals("Couldn\u2019t initialize Nielsen SDK", promise.message)
  }

  @Test
  fun `after initSDK the playback calls resolve true and reach the SDK in order`() {
    call("initSDK", true, user)
    assertResolvedTrue(call("play", "TF1"))
    assertResolvedTrue(call("loadMetadata", mapOf("assetid" to "vod-42")))
    assertResolvedTrue(call("playheadPosition", 42))
    assertResolvedTrue(call("stop"))
    assertResolvedTrue(call("end"))
    // Each call is recorded as its SDK method plus a JSON argument; playheadPosition reaches the
    // SDK as setPlayheadPosition.
    assertEquals(
      listOf("play {\"channelName\":\"TF1\"}", "loadMetadata {\"assetid\":\"vod-42\"}", "setPlayheadPosition 42", "stop", "end"),
      AppSdk.instances.last().calls
    )
  }

  @Test
  fun `before initSDK each playback call rejects`() {
    // Counted first so the final check proves that the rejected calls created no SDK.
    val sdks = AppSdk.instances.size
    listOf(call("play", "TF1"), call("loadMetadata", mapOf("assetid" to "vod-42")), call("playheadPosition", 42), call("stop"), call("end"))
      .forEach { promise ->
        assertFalse(promise.isResolved)
        assertEquals("Nielsen SDK is not initialized", promise.message)
      }
    assertEquals(sdks, AppSdk.instances.size)
  }
}
