/*
 * Bridges Nielsen AppSdk measurement calls to React Native JavaScript, with each method settling a
 * Promise. initSDK must succeed first: it builds a JSON config, shaped by the consent flag,
 * creates the AppSdk with a logging notifier and stores it in nielsenSDK. The other methods
 * forward their arguments to that stored instance, or reject when it is missing.
 */
package com.braronia

import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.nielsen.app.sdk.AppSdk
import com.nielsen.app.sdk.IAppNotifier
import org.json.JSONObject

class BraroNiaModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  private val context = reactContext
  /**
   * Stays null until initSDK succeeds, and while it is null play, loadMetadata, playheadPosition,
   * stop and end reject their promise.
   */
  private var nielsenSDK: AppSdk? = null

  override fun getName(): String {
    return NAME
  }

  /**
   * Receives SDK event callbacks and only logs their timestamp, code and description.
   */
  private val appNotifier = IAppNotifier { timestamp, code, description ->
    Log.d("Nielsen SDK onAppSdkEvent Callback", ": $timestamp, $code, $description")
  }

  @ReactMethod
  fun initSDK(isConsentGranted: Boolean, user: ReadableMap, promise: Promise) {
    try {
      Log.d("Nielsen SDK", "Initializing Nielsen SDK");

      val nielsenAppConfig = JSONObject()
      nielsenAppConfig.put("appid", "YOUR_NIELSEN_APP_ID")
      nielsenAppConfig.put("nol_devDebug", "DEBUG")

      // Hashed emails are added only with consent, and a null value for either key is skipped. For
      // example, consent false yields no hem fields, enableFpid "false" and optOut "true".
      if (isConsentGranted) {
        user.getString("hem_sha1")?.let {
          nielsenAppConfig.put("hem_sha1", it)
        }
        user.getString("hem_sha256")?.let {
          nielsenAppConfig.put("hem_sha256", it)
        }
      }
      nielsenAppConfig.put("enableFpid", isConsentGranted.toString())
      nielsenAppConfig.put("optOut", (!isConsentGranted).toString())

      nielsenSDK = AppSdk(context, nielsenAppConfig, appNotifier)
      promise.resolve(true)
    } catch (e: Throwable) {
      // If the AppSdk constructor throws, the assignment never happens, so nielsenSDK keeps its
      // previous value.
      promise.reject("Nielsen SDK", "Couldn\u2019t initialize Nielsen SDK", e)
      Log.e("Nielsen SDK", "Couldn\u2019t initialize Nielsen SDK", e)
    }
  }

  @ReactMethod
  fun play(channelName: String, promise: Promise) {
    val configJsonObject = JSONObject().put("channelName", channelName)
    // The elvis branch runs when the safe call yields null, as it does when nielsenSDK is null.
    // The return keeps the promise from being resolved after it was rejected.
    nielsenSDK?.play(configJsonObject) ?: run {
      promise.reject("Nielsen SDK", "Nielsen SDK is not initialized")
      Log.e("Nielsen SDK", "Nielsen SDK is not initialized")
      return
    }
    promise.resolve(true)
  }

  @ReactMethod
  fun loadMetadata(metadata: ReadableMap, promise: Promise) {
    // The bridge map is turned into a plain map so that JSONObject can wrap its entries.
    val nielsenContentData = JSONObject(metadata.toHashMap().toMap())
    nielsenSDK?.loadMetadata(nielsenContentData) ?: run {
      promise.reject("Nielsen SDK", "Nielsen SDK is not initialized")
      Log.e("Nielsen SDK", "Nielsen SDK is not initialized")
      return
    }
    promise.resolve(true)
  }

  @ReactMethod
  fun playheadPosition(position: Int, promise: Promise) {
    // The JavaScript integer is widened to Long for the SDK call.
    nielsenSDK?.setPlayheadPosition(position.toLong()) ?: run {
      promise.reject("Nielsen SDK", "Nielsen SDK is not initialized")
      Log.e("Nielsen SDK", "Nielsen SDK is not initialized")
      return
    }
    promise.resolve(true)
  }

  @ReactMethod
  fun stop(promise: Promise) {
    nielsenSDK?.stop() ?: run {
      promise.reject("Nielsen SDK", "Nielsen SDK is not initialized")
      Log.e("Nielsen SDK", "Nielsen SDK is not initialized")
      return
    }
    promise.resolve(true)
  }

  @ReactMethod
  fun end(promise: Promise) {
    nielsenSDK?.end() ?: run {
      promise.reject("Nielsen SDK", "Nielsen SDK is not initialized")
      Log.e("Nielsen SDK", "Nielsen SDK is not initialized")
      return
    }
    promise.resolve(true)
  }

  companion object {
    /**
     * getName returns this, so JavaScript finds the module under this name.
     */
    const val NAME = "BraroNia"
  }
}
