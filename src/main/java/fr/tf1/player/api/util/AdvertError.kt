package fr.tf1.player.api.util

import fr.tf1.player.api.PlayerError
import fr.tf1.player.api.ad.AdErrorFormatter
import fr.tf1.player.api.ad.AdvertSpot
import fr.tf1.player.api.metrics.MetricsConstants

/** Sealed class listing the possible advertisement errors. */
sealed class AdvertError : Error() {
    /** Exception encountered during ad request. */
    object AD_REQUEST_ERROR : AdvertError()

    /** The advert process has reached a timeout before the expected end of the spot waiting. */
    data class TIMEOUT_ERROR(val spot: AdvertSpot) : AdvertError()

    /**
     * Thrown when an ad error is raised.
     * @property creativeId is the unique identification of creative.
     * */
    data class AD_ERROR(val creativeId: String? = null) : AdvertError()

    /**
     * Thrown when a network error occurs.
     * @property httpCode is the http code of the error.
     * */
    data class NETWORK_ERROR(val httpCode: String? = null) : AdvertError()

    /** Unknown error encountered. */
    data class UNKNOWN_ERROR(val error: PlayerError) : AdvertError()

    /** The ad pause image could not be loaded. */
    data class ADPAUSE_LOADING_ERROR(val creativeId: String? = null) : AdvertError()

    companion object {
        fun toAdvertError(error: PlayerError, extraData: Map<String, Any?>): AdvertError {
            // Only network errors keep their own detail. Other non-ad errors are wrapped whole.
            return when (error) {
                is PlayerError.AD_ERROR -> error.message?.let { message ->
                    if (message.contains(
                            MetricsConstants.LogMessages.AD_PAUSE_LOADING_ERROR,
                        )
                    ) {
                        // The ad pause failure is recognised only by this French message text. The
                        // first space-separated word of the message is taken as the creative id.
                        ADPAUSE_LOADING_ERROR(error.message?.split(" ")?.first())
                    } else {
                        // A missing errorName yields the string "null", not a null creative id. A
                        // null message takes this same path.
                        extraData[AdErrorFormatter.ERROR_NAME].toString().let { AD_ERROR(it) }
                    }
                } ?: extraData[AdErrorFormatter.ERROR_NAME].toString().let { AD_ERROR(it) }

                is PlayerError.NETWORK_ERROR -> NETWORK_ERROR(error.httpCode)

                else -> UNKNOWN_ERROR(error)
            }
        }
    }
}
