/*
 * Retrofit endpoint that GETs a RemoteConf from the slug path under the base URL, sending each map
 * entry as a query parameter.
 */
package fr.tf1.player.remoteconf

import fr.tf1.player.api.remote_conf.RemoteConf
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

internal interface RemoteConfApi {
    @GET("{slug}")
    suspend fun getRemoteConf(@Path("slug") slug: String, @QueryMap options: Map<String, String>): Response<RemoteConf>
}
