/*
 * Fetches the advertising ID on a background thread and publishes it into the shared GAID field;
 * refresh starts the fetch, and GAID stays null until onPostExecute runs.
 */
package com.brirodex

import android.content.Context
import android.os.AsyncTask
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.lang.ref.WeakReference

class GoogleAdvertisingIdHolder {
	companion object {
		var GAID: String? = null

		fun refresh(context: Context) {
			GetGAIDTask(context).execute()
		}

		class GetGAIDTask(context: Context) : AsyncTask<String?, Int?, String?>() {
			val contextRef: WeakReference<Context> = WeakReference(context)

			override fun doInBackground(vararg params: String?): String? {
				val context = contextRef.get() ?: return null
				try {
					val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
					// A user with limited ad tracking, or any thrown exception, yields null, which
					// onPostExecute then writes over any earlier ID.
					return if (adInfo.isLimitAdTrackingEnabled) null else adInfo.id
				} catch (ex: Exception) {
				}
				return null
			}

			override fun onPostExecute(gaid: String?) {
				GAID = gaid
			}
		}
	}
}
