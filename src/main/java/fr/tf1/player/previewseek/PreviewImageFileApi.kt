/*
 * Declares the preview download as a Retrofit GET of id/fileName, resolved against the base URL of
 * the Retrofit instance.
 */
package fr.tf1.player.previewseek

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface PreviewImageFileApi {

    @GET("{id}/{fileName}")
    suspend fun loadPreviewImageFile(
            @Path(value = "id") id: String,
            @Path(value = "fileName") fileName: String
    ): Response<ResponseBody>
}
