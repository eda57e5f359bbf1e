/*
 * Gets an ad context from the AdManager instance for the application context, with the network set
 * to the config id; a null config yields null.
 */
package fr.tf1.player.advertisingplugin.ads.model

import android.content.Context
import tv.freewheel.ad.AdManager
import tv.freewheel.ad.interfaces.IAdContext

object FreeWheelContextFactory {

    fun createAdContext(adConfig: AdConfig?, applicationContext: Context): IAdContext? {
        return adConfig?.let {
            val adManager = AdManager.getInstance(applicationContext)

            adManager.setNetwork(it.id)
            adManager.newContext()
        }
    }
}
