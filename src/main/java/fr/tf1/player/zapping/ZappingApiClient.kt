/*
 * Wraps the zapping GraphQL endpoint behind two suspend fetches, one for channels and one for
 * categories. The Retrofit service is built lazily on the first fetch, with a base URL picked from
 * the API environment, an HTTP client from HttpClientFactory and a Gson converter. Each fetch
 * returns the decoded body when the HTTP call succeeds and the body's GraphQL errors pass its
 * check. A GraphQL error throws a business-category PlayerCustomException. An HTTP failure or an
 * empty body is logged and thrown as a network-category one.
 */
package fr.tf1.player.zapping

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import fr.tf1.player.api.PlayerCustomException
import fr.tf1.player.api.PlayerError
import fr.tf1.player.api.environment.ApiEnvironment
import fr.tf1.player.api.environment.DeviceType
import fr.tf1.player.api.environment.Environment
import fr.tf1.player.api.logging.PlayerLogger
import fr.tf1.player.api.network.HttpClientFactory
import fr.tf1.player.api.zapping.CategoriesResponse
import fr.tf1.player.api.zapping.ChannelsResponse
import fr.tf1.player.zapping.model.ZappingQueryParam

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.URLEncoder

internal class ZappingApiClient(environment: Environment, deviceType: DeviceType) {

    /**
     * The platform slug goes with every request: "smarttv" for TV and "android" for any other
     * device type.
     */
    private val platform: String = if (deviceType == DeviceType.TV) "smarttv" else "android"

    /**
     * Nothing is built until api is first read. Kotlin's default lazy is synchronized, so
     * concurrent first fetches get one instance.
     */
    private val apiLazy: Lazy<ZappingApi> = lazy {

        // The when covers every ApiEnvironment value. Each base URL ends in "/", as Retrofit
        // requires for resolving relative endpoint paths.
        val baseUrl = when (environment.apiEnvironment) {
            ApiEnvironment.DEV -> "https://api-dev.example/graphql/"
            ApiEnvironment.VAL -> "https://api-val.example/graphql/"
            ApiEnvironment.PREPROD -> "https://api-preprod.example/graphql/"
            ApiEnvironment.PROD -> "https://api.example/graphql/"
        }

        val httpClient = HttpClientFactory.getHttpClient(environment, deviceType)

        val retrofitBuilder = Retrofit.Builder()
            .client(httpClient)
            .baseUrl(baseUrl)

        // Gson decodes response bodies into ChannelsResponse and CategoriesResponse.
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
        retrofitBuilder
            .build()
            .create(ZappingApi::class.java)
    }

    private val api by apiLazy

    /**
     * Gson drops null fields by default. With channelTypes null and offset null, only limit and
     * the constructor's default for the types reach the JSON.
     */
    suspend fun fetchChannels(queryId: String, limit: Int, offset: Int?, channelTypes: List<String>?): ChannelsResponse {
        val zappingQueryParam = if(channelTypes != null){
            ZappingQueryParam(channelTypes, limit, offset)
        }else{
            ZappingQueryParam(limit = limit, offset = offset)
        }
        val queryJson = Gson().toJson(zappingQueryParam)
        
        // The JSON is URL-encoded as UTF-8 before being sent with the query id, so quotes and
        // braces become percent escapes.
        val response = api.fetchChannels(platform,queryId, URLEncoder.encode(queryJson, "UTF-8"))
        if (response.isSuccessful && response.body() != null) {
            response.body()!!.let { channelsResponse ->
                channelsResponse.errors?.let {
                    // Only the first error's path is checked. If that path starts with "tonight",
                    // the response is still returned and toZapping treats tonight as optional. Any
                    // other first error throws.
                    if (it.first()?.path?.first() != "tonight"){
                        throw PlayerCustomException(
                            PlayerError.getPlayerError(
                                PlayerError.FETCHER_ID_GRAPHQL,
                                PlayerError.CATEGORY_BUSINESS,
                                channelsResponse.errors.toString()
                            )
                        )
                    }
                }

                return channelsResponse
            }
        } else {
            // A 2xx with a null body also lands here. The code is then e.g. "200" and errorBody
            // may be null. The error body is read once and reused for both the log and the
            // exception.
            val errorBody = response.errorBody()?.string()
            PlayerLogger.e("Zapping : Error when fetching zapping: http responseCode = ${response.code()} errorBody=$errorBody")
            throw PlayerCustomException(
                PlayerError.getPlayerError(
                    PlayerError.FETCHER_ID_GRAPHQL,
                    PlayerError.CATEGORY_NETWORK,
                    errorBody,
                    response.code().toString()
                )
            )
        }
    }

    suspend fun fetchCategories(queryId: String): CategoriesResponse {
        val response = api.fetchCategories(slug = platform, id = queryId)
        if (response.isSuccessful && response.body() != null) {
            response.body()!!.let {

                // Unlike fetchChannels, any non-null errors value fails, with no path exception.
                if(it.errors != null ){
                    throw PlayerCustomException(
                        PlayerError.getPlayerError(
                            PlayerError.FETCHER_ID_GRAPHQL,
                            PlayerError.CATEGORY_BUSINESS,
                            it.errors.toString()
                        )
                    )
                }

                return it
            }
        } else {
            val errorBody = response.errorBody()?.string()
            PlayerLogger.e("Zapping : Error when fetching zapping categories: http responseCode = ${response.code()} errorBody=$errorBody")
            throw PlayerCustomException(
                PlayerError.getPlayerError(
                    PlayerError.FETCHER_ID_GRAPHQL,
                    PlayerError.CATEGORY_NETWORK,
                    errorBody,
                    response.code().toString()
                )
            )
        }
    }


}
