package fr.tf1.player.api.network

import fr.tf1.player.api.environment.DeviceType
import fr.tf1.player.api.environment.Environment
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * The HTTP clients of the player.
 *
 * When the setting [EXAMPLE_HOSTS] (a system property, else an environment variable) holds a base
 * URL, every request to a `.example` host goes there instead, as `<base>/<host>/<path>`: this is
 * how a run or a test points the player's servers at a local stand-in.
 */
object HttpClientFactory {
    const val EXAMPLE_HOSTS = "PLAYER_EXAMPLE_HOSTS"

    private val sharedClient by lazy { newBuilder().build() }

    private val exampleHosts = Interceptor { chain ->
        val request = chain.request()
        chain.proceed(request.newBuilder().url(resolve(request.url)).build())
    }

    /**
     * Where a request to the URL goes, by the [EXAMPLE_HOSTS] setting (also for the images that
     * Glide loads).
     */
    fun resolve(url: HttpUrl): HttpUrl {
        val base = (System.getProperty(EXAMPLE_HOSTS) ?: System.getenv(EXAMPLE_HOSTS))?.toHttpUrlOrNull()
        return if (base == null || !url.host.endsWith(".example")) {
            url
        } else {
            base.newBuilder()
                .addPathSegment(url.host)
                .addEncodedPathSegments(url.encodedPath.removePrefix("/"))
                .encodedQuery(url.encodedQuery)
                .build()
        }
    }

    private fun newBuilder() = OkHttpClient.Builder().addInterceptor(exampleHosts)

    fun getHttpClient(environment: Environment, deviceType: DeviceType): OkHttpClient = sharedClient

    fun getNewHttpClientInstance(environment: Environment, deviceType: DeviceType): OkHttpClient = newBuilder().build()

    fun getHttpClientWithRequestId(requestId: String): OkHttpClient = newBuilder()
        .addInterceptor { chain -> chain.proceed(chain.request().newBuilder().header("X-Request-Id", requestId).build()) }
        .build()

    /**
     * A blank token sends no Authorization header.
     */
    fun getHttpClientWithToken(token: String): OkHttpClient = newBuilder()
        .addInterceptor { chain ->
            chain.proceed(
                if (token.isBlank()) chain.request()
                else chain.request().newBuilder().header("Authorization", "Bearer $token").build()
            )
        }
        .build()
}
