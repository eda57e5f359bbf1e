/*
 * Retrofit endpoints for media info: loadMedia sends query options plus extra headers, while
 * updateMedia sends only options. Both suspend and return the raw Response, whose body may be
 * null.
 */
package fr.tf1.player.mediainfo

import fr.tf1.player.api.mediainfo.model.MediaInfo
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Network layer API to fetch media info
 */
interface MediaInfoApi {

    @GET("mediainfocombo/{ID}")
    suspend fun loadMedia(
        @Path("ID") id: String,
        @QueryMap options: Map<String, String>,
        @HeaderMap headers: Map<String, String>
    ): Response<MediaInfo?>

    @GET("mediainfo/{ID}")
    suspend fun updateMedia(
        @Path("ID") id: String,
        @QueryMap options: Map<String, String>
    ): Response<MediaInfo?>
}
