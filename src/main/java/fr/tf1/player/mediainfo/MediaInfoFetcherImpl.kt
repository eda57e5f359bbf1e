/*
 * Fetches media info over HTTP through a Retrofit MediaInfoApi whose client is rebuilt whenever
 * the auth token or the request id changes. Construction builds the API from the current JWT token
 * and registers the instance as a token listener, so later onTokenUpdate calls swap in a new
 * client. fetchMediaInfo and loadMedia both build their query from DefaultMediaInfoParams and run
 * the call through parseMediaInfo. That step turns I/O failures and bodies carrying an error code
 * into a PlayerCustomException with a critical flag and sdk action.
 */
package fr.tf1.player.mediainfo

import com.google.gson.GsonBuilder
import fr.tf1.player.api.PlayerCustomException
import fr.tf1.player.api.PlayerError
import fr.tf1.player.api.logging.PlayerLogger
import fr.tf1.player.api.mediainfo.model.MediaInfo
import fr.tf1.player.api.network.HttpClientFactory
import fr.tf1.player.api.security.JWTToken
import fr.tf1.player.network.NetworkResult
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException

internal class MediaInfoFetcherImpl(
    private val config: MediaInfoFetcherConfig,
) : MediaInfoFetcher {

    /**
     * Both setApiWithToken and updateRequestId replace this whole API, so whichever ran last
     * decides which HTTP client later requests go through.
     */
    private lateinit var api: MediaInfoApi

    init {
        PlayerLogger.d("base url = ${config.baseUrl}")
        // Must run before any fetch, because reading the lateinit api before it is set throws.
        setApiWithToken(JWTToken.token)
        JWTToken.listeners.add(this)
    }

    override fun onTokenUpdate(token: String) {
        setApiWithToken(token)
    }

    override fun updateRequestId(requestId: String) {
        // Rebuilds the API around the client from getHttpClientWithRequestId, replacing the
        // token-based one until the next onTokenUpdate replaces it in turn.
        HttpClientFactory.getHttpClientWithRequestId(requestId).let { httpClient ->
            api = Retrofit.Builder()
                .client(httpClient)
                .baseUrl(config.baseUrl)
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                .build()
                .create(MediaInfoApi::class.java)
        }
    }

    private fun setApiWithToken(token: String) {
        HttpClientFactory.getHttpClientWithToken(token).let { httpClient ->
            api = Retrofit.Builder()
                .client(httpClient)
                .baseUrl(config.baseUrl)
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                .build()
                .create(MediaInfoApi::class.java)
        }
    }

    /**
     * Non-critical failures, reported under the media info fetcher id.
     */
    override suspend fun fetchMediaInfo(options: FetchOptions): MediaInfo =
        parseMediaInfo(false, PlayerError.FETCHER_ID_MEDIAINFO) {
            api.updateMedia(
                options.mediaId,
                DefaultMediaInfoParams.buildQueryParams(config.environment.hostApp, options),
            )
        }

    /**
     * Critical failures, reported under the combo fetcher id; the third argument is always an
     * empty map.
     */
    override suspend fun loadMedia(options: FetchOptions): MediaInfo =
        parseMediaInfo(true, PlayerError.FETCHER_ID_MEDIAINFOCOMBO) {
            api.loadMedia(
                options.mediaId,
                DefaultMediaInfoParams.buildQueryParams(config.environment.hostApp, options),
                emptyMap(),
            )
        }

    /**
     * I/O failures of the call become error type 1; a body that carries an error code becomes error
     * type 3, with the same critical flag and sdk action.
     */
    private inline fun parseMediaInfo(critical: Boolean, sdkAction: Int, call: () -> Response<MediaInfo?>): MediaInfo {
        return try {
            val media = call()
            // getBodyOrThrow decides from the response and the critical flag whether to throw, and
            // the body it returns is then checked for a media error code.
            NetworkResult(media, sdkAction).getBodyOrThrow(critical).also { mediaInfo ->
                // A media info carrying an error code is reported as a failure
                mediaInfo.media?.errorCode?.let { errorCode ->
                    throw createPlayerException(
                        errorType = PlayerError.CATEGORY_BUSINESS,
                        errorCode = errorCode,
                        critical = critical,
                        sdkAction = sdkAction,
                    ).apply {
                        // The qos of the same response body is attached to the exception as extra
                        // data.
                        setExtraData(media.body()?.qos)
                    }
                }
            }
        } catch (e: IOException) {
            throw createPlayerException(
                errorType = PlayerError.CATEGORY_NETWORK,
                exception = e,
                critical = critical,
                sdkAction = sdkAction,
            )
        } catch (e: PlayerCustomException) {
            // Exceptions that are already PlayerCustomException, including the error-code one
            // built above, pass through unchanged.
            throw e
        }
    }

    private fun createPlayerException(
        errorType: Int,
        errorCode: String? = null,
        exception: Exception? = null,
        critical: Boolean,
        params: String? = null,
        sdkAction: Int,
    ): PlayerCustomException {
        // Builds the PlayerError from action, category, code, params and cause, wraps it, and sets
        // the critical flag before returning it.
        return PlayerError.getPlayerError(sdkAction, errorType, errorCode, params, exception)
            .let(::PlayerCustomException)
            .apply {
                setCritical(critical)
            }
    }
}
