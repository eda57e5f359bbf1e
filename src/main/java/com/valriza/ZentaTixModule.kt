/*
 * Bridges a consent and server-side tagging library to React Native JavaScript under the name
 * RNZentaTix. Construction posts setup to the main thread, which configures consent, creates the
 * server-side tracker and registers this module for consent callbacks. JavaScript calls then save
 * or query consent, open the privacy center, or send custom events through the tracker, and
 * queries answer through promises. When consent changes, the library calls consentUpdated, which
 * emits a consentUpdated event to JavaScript carrying four category flags.
 */
package com.valriza

import android.content.Intent
import android.os.Handler
import android.util.Log
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.zentatix.lib.consent.TCConsent
import com.zentatix.lib.consent.TCConsentAPI
import com.zentatix.lib.consent.TCPrivacyCallbacks
import com.zentatix.lib.consent.TCPrivacyCenter
import com.zentatix.lib.core.ETCConsentBehaviour
import com.zentatix.lib.core.TCDebug
import com.zentatix.lib.core.TCLogger
import com.zentatix.lib.serverside.TCPredefinedVariables
import com.zentatix.lib.serverside.TCServerSide
import com.zentatix.lib.serverside.events.TCCustomEvent
import com.zentatix.lib.tciab.consent.TCCMPStorage
import java.util.HashMap
import java.util.LinkedHashMap

class ZentaTixModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext), TCPrivacyCallbacks {
  override fun getName(): String {
    return "RNZentaTix"
  }

  private val mainHandler: Handler
  private val initRunnable: Runnable
  /**
   * Stays null until initRunnable has run on the main thread, so events sent before then are
   * dropped by sendCustomEvent.
   */
  private var serverSideInstance: TCServerSide? = null

  init {
    mainHandler = Handler(reactContext.mainLooper)
    // Posted rather than run inline, so the bridge methods below can be called before consent and
    // the tracker are set up.
    initRunnable = Runnable {
      TCDebug.setDebugLevel(Log.VERBOSE)
      TCDebug.setNotificationLog(true)
      TCConsent.getInstance().useAcString(true)
      TCConsent.getInstance()
        .setSiteIDPrivacyIDAppContext(
          6138,
          4,
          reactContext
        )
      serverSideInstance = TCServerSide(
        6138,
        "YOUR_SOURCE_KEY",
        reactContext,
        ETCConsentBehaviour.PB_ALWAYS_ENABLED
      )
      TCConsent.getInstance().registerCallback(this)
      TCLogger.getInstance().logMessage("Saved Consent String: " + TCCMPStorage.getConsentString(reactContext), Log.ERROR)
      TCConsent.getInstance()
        .setLanguage("fr")
    }
    mainHandler.post(initRunnable)
  }

  @ReactMethod
  fun sendCustomEvent(tmsObject: ReadableMap) {
    // When getString returns null for id, the event is named customEvent; e.g. {id: "login",
    // screen: "home"} gives event login with properties id=login and screen=home, since id is also
    // copied by the loop.
    val eventName = tmsObject.getString("id") ?: "customEvent"
    val customEvent = TCCustomEvent(eventName)
    val iterator = tmsObject.keySetIterator()
    while (iterator.hasNextKey()) {
      val key = iterator.nextKey()
      // Only non-empty string values become properties; numbers, booleans, nested maps, arrays and
      // empty strings are skipped.
      if (tmsObject.getType(key) == ReadableType.String) {
        val value = tmsObject.getString(key)
        if (value != null && value.length != 0) {
          customEvent.addAdditionalProperty(key, value)
        }
      }
    }
    if (serverSideInstance != null) {
      serverSideInstance!!.execute(customEvent)
    }
  }

  @ReactMethod
  fun acceptConsentCategory(categoryId: Int, consentValue: Boolean) {
    val consent = LinkedHashMap<String, String>()
    // Saves a single category under key PRIVACY_CAT_ plus the ID, valued 1 or 0; e.g. categoryId 7
    // with true gives PRIVACY_CAT_7 = 1.
    consent["PRIVACY_CAT_" + categoryId] =
      (if (consentValue) "1" else "0")
    TCConsent.getInstance().saveConsent(consent)
  }

  @ReactMethod
  fun acceptAllConsent() {
    TCConsent.getInstance().acceptAllConsent()
  }

  @ReactMethod
  fun refuseAllConsent() {
    TCConsent.getInstance().refuseAllConsent()
  }

  @ReactMethod
  fun statViewBanner() {
    TCConsent.getInstance().statViewBanner()
  }

  @ReactMethod
  fun statViewPrivacyPoliciesFromBanner() {
    TCConsent.getInstance().statViewPrivacyPoliciesFromBanner()
  }

  @ReactMethod
  fun isConsentAlreadyGivenReact(promise: Promise) {
    promise.resolve(TCConsentAPI.isConsentAlreadyGiven(reactApplicationContext))
  }

  @ReactMethod
  fun showPrivacyCenter(disableBackButton: Boolean) {
    val consentActivity = Intent(reactApplicationContext, TCPrivacyCenter::class.java)
    consentActivity.putExtra(
      "kTCPC_START_SCREEN",
      "startWithPurposeScreen"
    )
    consentActivity.putExtra("TC_Custom_Title", "Cookies")
    // Opens the privacy center on its purpose screen from the current activity; the back-button
    // flag and the view statistic are set after the start call returns.
    ContextCompat.startActivity(
      reactApplicationContext.currentActivity!!,
      consentActivity,
      null
    )
    TCConsent.getInstance().deactivateBackButton = disableBackButton
    TCConsent.getInstance().statViewPrivacyCenter()
  }

  @ReactMethod
  fun isCategoryAccepted(categoryId: Int, promise: Promise) {
    // Resolves null rather than false while no consent has been given, which lets callers tell an
    // unanswered prompt from a refusal.
    promise.resolve(
      if (TCConsentAPI.isConsentAlreadyGiven(reactApplicationContext)) TCConsentAPI.isCategoryAccepted(
        categoryId,
        reactApplicationContext
      ) else null
    )
  }

  @ReactMethod
  fun getConsentAsJson(promise: Promise) {
    promise.resolve(TCConsent.getInstance().getConsentAsJson())
  }

  @ReactMethod
  fun getConsentString(promise: Promise) {
    promise.resolve(
      TCCMPStorage.getConsentString(
        reactApplicationContext
      )
    )
  }

  @ReactMethod
  fun getNumberOfIABVendors(promise: Promise) {
    promise.resolve(TCConsent.getInstance().numberOfIABVendors)
  }

  /**
   * React Native reads this map when it loads the module, so the identifier is fixed at that point
   * rather than read on each JavaScript access.
   */
  override fun getConstants(): Map<String, Any> {
    val constants: MutableMap<String, Any> = HashMap()
    constants["PRIVACY_USER_ID"] = TCPredefinedVariables.getInstance().uniqueIdentifier
    return constants
  }

  override fun consentUpdated(categories: Map<String, String>) {
    // With no active JavaScript instance there is nothing to receive the event, so the update is
    // not emitted.
    if (reactApplicationContext.hasActiveCatalystInstance()) {
      val categoriesMap: WritableMap = Arguments.createMap()
      // The categories argument is not read; each flag is queried again from stored consent for
      // four fixed category IDs, keyed by the ID as a string.
      categoriesMap.putBoolean(
        "10015", TCConsentAPI.isCategoryAccepted(
          10015, reactApplicationContext
        )
      )
      categoriesMap.putBoolean(
        "10011", TCConsentAPI.isCategoryAccepted(
          10011, reactApplicationContext
        )
      )
      categoriesMap.putBoolean(
        "10007", TCConsentAPI.isCategoryAccepted(
          10007, reactApplicationContext
        )
      )
      categoriesMap.putBoolean(
        "10013", TCConsentAPI.isCategoryAccepted(
          10013, reactApplicationContext
        )
      )
      reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
        .emit("consentUpdated", categoriesMap)
    }
  }

  @ReactMethod
  fun addListener(eventName: String?) {
    //Keep: Required for RN built in Event Emitter Calls.
  }

  /**
   * Required by TCPrivacyCallbacks; these callbacks do nothing here.
   */
  override fun consentCategoryChanged() {}
  override fun consentOutdated() {}

  @ReactMethod
  fun removeListeners(count: Int?) {
    //Keep: Required for RN built in Event Emitter Calls.
  }

  override fun significantChangesInPrivacy() {}
}
