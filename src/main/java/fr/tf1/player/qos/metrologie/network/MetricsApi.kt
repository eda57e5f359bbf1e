/*
 * Declares the Retrofit call that POSTs an already-built JSON body to the relative "events" path
 * and returns the raw response.
 */
package fr.tf1.player.qos.metrologie.network

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface MetricsApi {

    @POST(value = "events")
    @Headers(value = ["Content-Type:application/json; charset=UTF-8"])
    fun postEvents(@Body options: RequestBody): Call<ResponseBody>
}
