package fr.tf1.player.network

import fr.tf1.player.api.PlayerCustomException
import fr.tf1.player.api.PlayerError
import retrofit2.Response

/**
 * The answer of a service call; an HTTP error or an empty body becomes the player error of the
 * calling service ([sdkAction]).
 */
class NetworkResult<T>(private val response: Response<T>, private val sdkAction: Int) {
    fun getBodyOrThrow(critical: Boolean): T & Any {
        val body = response.body()
        if (response.isSuccessful && body != null) return body
        val error = if (response.isSuccessful) {
            PlayerError.getPlayerError(sdkAction, PlayerError.CATEGORY_DATA_INTEGRITY, "MALFORMED_ERROR")
        } else {
            PlayerError.getPlayerError(sdkAction, PlayerError.CATEGORY_HTTP, null, httpCode = response.code().toString())
        }
        throw PlayerCustomException(error).apply { isCritical = critical }
    }
}
