/*
 * Declares a suspending Retrofit GET of headlines that returns the raw, unparsed response body.
 */
package com.vellania.widgets.infra

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query

interface RetrofitHeadlinesApi {
	@GET("headlines")
	public suspend fun fetchLatestPages(@Query("device") device: String): ResponseBody;
}
