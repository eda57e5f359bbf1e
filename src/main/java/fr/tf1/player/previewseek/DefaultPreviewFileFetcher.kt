/*
 * Downloads a preview file. The URL is split into host, id and file name, and a Retrofit client is
 * built on the configured HTTP client for that host. The body of the GET is then returned, or an
 * error is thrown; a malformed URL surfaces as a PlayerCustomException in the data-integrity
 * category.
 */
package fr.tf1.player.previewseek

import com.google.gson.GsonBuilder
import fr.tf1.player.api.PlayerCustomException
import fr.tf1.player.api.PlayerError
import fr.tf1.player.network.NetworkResult
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.MalformedURLException

class DefaultPreviewFileFetcher(private val config: PreviewFetchConfig) : PreviewSeekSource {

    override suspend fun fetchPreview(url: String): ResponseBody {
        val location = try {
            PreviewUrlParser.parseLocation(url)
        } catch (exception: MalformedURLException) {
            // The MalformedURLException is passed along as the cause of the player error.
            throw PlayerCustomException(PlayerError.getPlayerError(PlayerError.FETCHER_ID_PREVIEW_SEEK, PlayerError.CATEGORY_DATA_INTEGRITY, null, exception = exception))
        }

        val httpClient = config.httpClient()
        val gson = GsonBuilder().create()

        // A new Retrofit instance is built on each call, because the base URL comes from each
        // preview URL.
        val retrofit = Retrofit.Builder()
            .client(httpClient)
            .baseUrl(location.baseUrl)
            .apply {
                addConverterFactory(GsonConverterFactory.create(gson))
            }
            .build()
        val service = retrofit.create(PreviewImageFileApi::class.java)
        // Status handling is left to NetworkResult, under the same service id as the malformed-URL error.
        return NetworkResult(service.loadPreviewImageFile(location.id, location.fileName), PlayerError.FETCHER_ID_PREVIEW_SEEK).getBodyOrThrow(false)
    }
}
