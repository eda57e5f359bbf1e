package fr.tf1.player.api.util

import android.os.Build

object SdkChecker {
    @JvmField
    val OS = "android"

    fun getSdkVersion(): String = Build.VERSION.SDK_INT.toString()
}
