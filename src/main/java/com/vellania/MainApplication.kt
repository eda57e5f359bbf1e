package com.vellania

import android.app.Application
import com.braronia.BraroNiaPackage
import com.brirodex.GoogleAdvertisingIdHolder
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.shell.MainReactPackage
import com.ixrotia.TeleportationPackage
import com.valriza.ZentaTixPackage

class MainApplication : Application(), ReactApplication {

  private val reactNativeHost: ReactNativeHost = object : ReactNativeHost(this) {
    override fun getPackages(): List<ReactPackage> = listOf(
      MainReactPackage(),
      BraroNiaPackage(),
      TeleportationPackage(),
      ZentaTixPackage(),
    )
  }

  override fun getReactNativeHost(): ReactNativeHost = reactNativeHost

  override fun onCreate() {
    super.onCreate()
    // Looked up once at start, so the id is there for the ad parameters when a player is set up.
    GoogleAdvertisingIdHolder.refresh(this)
  }
}
