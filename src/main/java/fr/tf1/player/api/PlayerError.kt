/*
 * Models playback and content failures as a sealed hierarchy and turns each one into a French
 * user-facing message, a string category and a numeric code. The companion's getPlayerError builds
 * a concrete error from a service id, a category, a backend message, an HTTP code and an
 * exception, and for most services it wraps that error in a container type that keeps it as
 * associatedError. errorMessage and errorCategory look through a wrapper to the inner error, while
 * errorCode reports the wrapper's own number. reachedTimeMs is mutable per-instance state that
 * defaults to 0 and is not set anywhere in this class.
 */
package fr.tf1.player.api

import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlaybackException

/**
 * Subclasses override the open exception property and pass it up to this constructor. Data class
 * equals and hashCode use only each subclass's own constructor properties, so reachedTimeMs never
 * affects equality.
 */
sealed class PlayerError(
    open val exception: Exception?,
    var reachedTimeMs: Long = 0L
) {

    // Sub Classes
    data class NETWORK_ERROR(val httpCode: String? = null, override val exception: Exception? = null) :
        PlayerError(exception)

    data class DISPONIBILITY_ERROR(override val exception: Exception? = null) :
        PlayerError(exception)

    data class DELETED_CONTENT_ERROR(override val exception: Exception? = null) :
        PlayerError(exception)

    /**
     * When message is non-null it replaces the default text in errorMessage. It is a var, so it
     * can be changed after construction.
     */
    data class ENCODING_ERROR(override val exception: Exception? = null, var message: String? = null) :
        PlayerError(exception)

    data class UNSUPPORTED_ERROR(override val exception: Exception? = null) :
        PlayerError(exception)

    data class DELIVERY_ERROR(override val exception: Exception? = null) :
        PlayerError(exception)

    data class GEOLOCATION_ERROR(override val exception: Exception? = null) :
        PlayerError(exception)

    data class UNKNOWN_ERROR(override val exception: Exception? = null) :
        PlayerError(exception)

    data class MALFORMED_ERROR(override val exception: Exception? = null) :
        PlayerError(exception)

    /**
     * This is an open class, and its base exception is always null. MEDIAINFO_ERROR, VIDEO_ERROR
     * and MEDIAINFOCOMBO_ERROR extend it, but AD_ERROR does not, so an `is
     * PlayerErrorWithAssociatedError` check never matches an ad error.
     */
    open class PlayerErrorWithAssociatedError(open val associatedError: PlayerError) :
        PlayerError(null)

    data class MEDIAINFO_ERROR(override val associatedError: PlayerError) :
        PlayerErrorWithAssociatedError(associatedError)

    data class VIDEO_ERROR(override val associatedError: PlayerError) :
        PlayerErrorWithAssociatedError(associatedError)

    data class MEDIAINFOCOMBO_ERROR(override val associatedError: PlayerError) :
        PlayerErrorWithAssociatedError(associatedError)

    /**
     * Wraps an inner error like the wrapper types above, but adds an optional message that
     * errorMessage prefers over the inner error's text.
     */
    data class AD_ERROR(
        val associatedError: PlayerError,
        var message: String? = null
    ) : PlayerError(exception = null)

    data class AUTH_ERROR(override val exception: Exception? = null) :
        PlayerError(exception)

    /**
     * The message is non-null, and errorMessage returns it unchanged.
     */
    data class CHROMECAST_ERROR(var message: String) :
        PlayerError(exception = null)

    data class API_LEVEL_NOT_COMPLY_ERROR(override val exception: Exception? = null) :
        PlayerError(exception)

    data class DRM_NOT_SUPPORTED_ERROR(override val exception: Exception? = null) :
        PlayerError(exception)

    data class JWT_EXPIRED_TOKEN_ERROR(var message: String? = null) :
        PlayerError(exception = null)

    data class PERMISSION_DENIED(override val exception: Exception? = null) :
        PlayerError(exception)

    data class SESSION_TIMEOUT(var message: String? = null) :
        PlayerError(exception = null)

    /**
     * This singleton has no branch in any of the three properties below, so it yields an empty
     * message, an empty category and code 0.
     */
    object UNAUTHORIZED_ACCESS_ERROR : PlayerError(exception = null)

    /**
     * Wrapper types recurse into associatedError until they reach a leaf, so
     * MEDIAINFO_ERROR(VIDEO_ERROR(NETWORK_ERROR())) shows the network text. AD_ERROR uses its own
     * message first and falls back to the inner error's text only when that message is null. Any
     * type without a branch, including a direct PlayerErrorWithAssociatedError instance, returns
     * "".
     */
    val errorMessage: String
        get() {
            return when (this) {
                is NETWORK_ERROR -> "Erreur de réseau. Veuillez vérifier la connexion Internet de votre appareil"
                is DISPONIBILITY_ERROR, is DELETED_CONTENT_ERROR -> "Cette vidéo n'est plus disponible"
                is ENCODING_ERROR -> this.message ?: "Cette vidéo sera bientôt disponible"
                is DELIVERY_ERROR, is UNSUPPORTED_ERROR -> "Cette vidéo n'est pas disponible"
                is GEOLOCATION_ERROR -> "Ce contenu n'est pas disponible dans votre pays"
                is PERMISSION_DENIED -> "Permission insuffisante"
                is AUTH_ERROR -> "Session expirée, veuillez vous reconnecter"
                is UNKNOWN_ERROR, is MALFORMED_ERROR -> "Un problème technique est survenu"
                is API_LEVEL_NOT_COMPLY_ERROR -> "Un problème technique est survenu, veuillez mettre à jour l’application ainsi que votre appareil."
                is DRM_NOT_SUPPORTED_ERROR -> "Impossible de lire ce programme sécurisé, veuillez mettre à jour l’application ainsi que votre appareil."
                is MEDIAINFO_ERROR -> this.associatedError.errorMessage
                is MEDIAINFOCOMBO_ERROR -> this.associatedError.errorMessage
                is VIDEO_ERROR -> this.associatedError.errorMessage
                is AD_ERROR -> this.message ?: this.associatedError.errorMessage
                is CHROMECAST_ERROR -> this.message
                is SESSION_TIMEOUT -> this.message ?: "Vous êtes toujours là ?"
                is JWT_EXPIRED_TOKEN_ERROR -> this.message ?: "Connexion échouée"
                else -> ""
            }
        }

    /**
     * Every wrapper, AD_ERROR included, reports its inner error's category. The leaf strings are
     * the same as the ErrorConstants values, apart from "MALFORMED_ERROR", which has no constant.
     */
    val errorCategory: String
        get() {
            return when (this) {
                is NETWORK_ERROR -> "NETWORK"
                is DISPONIBILITY_ERROR -> "NOT_AVAILABLE"
                is DELETED_CONTENT_ERROR -> "DELETED"
                is ENCODING_ERROR -> "ENCODING"
                is DELIVERY_ERROR -> "DELIVERY_ERROR"
                is UNSUPPORTED_ERROR -> "UNSUPPORTED"
                is GEOLOCATION_ERROR -> "GEOBLOCKED"
                is UNKNOWN_ERROR -> "UNKNOWN_ERROR"
                is MALFORMED_ERROR -> "MALFORMED_ERROR"
                is AUTH_ERROR -> "AUTH_ERROR"
                is PERMISSION_DENIED -> "PERMISSION_DENIED"
                is MEDIAINFO_ERROR -> this.associatedError.errorCategory
                is VIDEO_ERROR -> this.associatedError.errorCategory
                is MEDIAINFOCOMBO_ERROR -> this.associatedError.errorCategory
                is AD_ERROR -> this.associatedError.errorCategory
                is CHROMECAST_ERROR -> "CHROMECAST_ERROR"
                is SESSION_TIMEOUT -> "SESSION_TIMEOUT"
                is JWT_EXPIRED_TOKEN_ERROR -> "JWT_EXPIRED_TOKEN_ERROR"
                is API_LEVEL_NOT_COMPLY_ERROR -> "API_LEVEL_NOT_COMPLY"
                is DRM_NOT_SUPPORTED_ERROR -> "DRM_NOT_SUPPORTED_ERROR"
                else -> ""
            }
        }

    /**
     * Unlike the two properties above, wrappers return their own code rather than the inner one.
     * For example, VIDEO_ERROR(NETWORK_ERROR()) has code 13 but category "NETWORK".
     * JWT_EXPIRED_TOKEN_ERROR, API_LEVEL_NOT_COMPLY_ERROR, DRM_NOT_SUPPORTED_ERROR and
     * UNAUTHORIZED_ACCESS_ERROR have no branch and all return 0.
     */
    val errorCode: Int
        get() {
            return when (this) {
                is NETWORK_ERROR -> 1
                is DISPONIBILITY_ERROR -> 2
                is DELETED_CONTENT_ERROR -> 3
                is ENCODING_ERROR -> 4
                is DELIVERY_ERROR -> 5
                is UNSUPPORTED_ERROR -> 6
                is GEOLOCATION_ERROR -> 7
                is UNKNOWN_ERROR -> 8
                is MALFORMED_ERROR -> 9
                is AUTH_ERROR -> 10
                is PERMISSION_DENIED -> 11
                is MEDIAINFO_ERROR -> 12
                is VIDEO_ERROR -> 13
                is MEDIAINFOCOMBO_ERROR -> 14
                is AD_ERROR -> 15
                is CHROMECAST_ERROR -> 16
                is SESSION_TIMEOUT -> 17
                else -> 0
            }
        }

    companion object {

        /**
         * These are the values getPlayerError matches against serviceId. An id without a branch
         * there, such as FETCHER_ID_LIVE, produces a bare UNKNOWN_ERROR.
         */
        const val FETCHER_ID_AD = 9
        const val FETCHER_ID_MEDIAINFOCOMBO = 1
        const val FETCHER_ID_MEDIAINFO = 2
        const val FETCHER_ID_VIDEO_PLAYER = 4
        const val FETCHER_ID_LIVE = 6
        const val FETCHER_ID_PREVIEW_SEEK = 7
        const val FETCHER_ID_GRAPHQL = 10

        /**
         * These are the values expected in getPlayerError's category argument. Only
         * CATEGORY_NETWORK, CATEGORY_VIDEO_PLAYBACK and CATEGORY_DATA_INTEGRITY are compared
         * there, so any other value takes the default branch.
         */
        const val CATEGORY_NETWORK = 1
        const val CATEGORY_HTTP = 2
        const val CATEGORY_BUSINESS = 3
        const val CATEGORY_VIDEO_PLAYBACK = 4
        const val CATEGORY_DATA_INTEGRITY = 5
        const val CATEGORY_UNKNOWN = 6

        object ErrorMessages {
            const val CONNECTING = "Connexion en cours..."
            const val CONNECTION_TIMEOUT = "Connexion échouée"
        }

        /**
         * getPlayerError compares the backend message against these strings to choose a subclass.
         */
        object ErrorConstants {
            const val NETWORK = "NETWORK"
            const val NOT_AVAILABLE = "NOT_AVAILABLE"
            const val DELETED = "DELETED"
            const val ENCODING = "ENCODING"
            const val UNSUPPORTED = "UNSUPPORTED"
            const val DELIVERY_ERROR = "DELIVERY_ERROR"
            const val GEOBLOCKED = "GEOBLOCKED"
            const val UNKNOWN_ERROR = "UNKNOWN_ERROR"
            const val AUTH_ERROR = "AUTH_ERROR"
            const val PERMISSION_DENIED = "PERMISSION_DENIED"
            const val CHROMECAST_ERROR = "CHROMECAST_ERROR"
            const val SESSION_TIMEOUT = "SESSION_TIMEOUT"
            const val JWT_EXPIRED_TOKEN_ERROR = "JWT_EXPIRED_TOKEN_ERROR"
            const val API_LEVEL_NOT_COMPLY = "API_LEVEL_NOT_COMPLY"
            const val DRM_NOT_SUPPORTED_ERROR = "DRM_NOT_SUPPORTED_ERROR"
        }

        /**
         * Get a player error from service id, category, message and http code
         */
        fun getPlayerError(
            serviceId: Int,
            category: Int,
            message: String?,
            httpCode: String? = null,
            exception: Exception? = null,
            isDrmProtected: Boolean = false
        ): PlayerError {
            // Video player, media info, combo and ad errors come back wrapped. Preview seek and
            // GraphQL errors come back as bare leaf errors.
            when (serviceId) {
                FETCHER_ID_VIDEO_PLAYER -> {
                    // A player network failure becomes NETWORK_ERROR and a playback failure
                    // becomes ENCODING_ERROR. Every other category is inspected further using the
                    // exception.
                    val playerError = when (category) {
                        CATEGORY_NETWORK -> NETWORK_ERROR(httpCode, exception = exception)
                        // This uses a fixed text, so the caller's message argument is ignored for
                        // this service.
                        CATEGORY_VIDEO_PLAYBACK -> ENCODING_ERROR(exception, "Cette vidéo ne peut être lue")
                        else -> {
                            // The safe cast yields null for a missing exception or any type other
                            // than ExoPlaybackException, and both cases lead to UNKNOWN_ERROR.
                            val playbackException = exception as? ExoPlaybackException
                            if (playbackException != null && playbackException.errorCode == PlaybackException.ERROR_CODE_FAILED_RUNTIME_CHECK) {
                                // A failed runtime check is reported as a DRM problem when the
                                // content is protected, and as an outdated device or app
                                // otherwise.
                                if (isDrmProtected) DRM_NOT_SUPPORTED_ERROR(exception) else API_LEVEL_NOT_COMPLY_ERROR(exception)
                            } else {
                                UNKNOWN_ERROR(exception)
                            }
                        }
                    }

                    return VIDEO_ERROR(playerError)
                }

                FETCHER_ID_MEDIAINFOCOMBO -> {
                    // The backend message is decoded only when there is no HTTP code and the
                    // category is not network. For example, httpCode "403" with message
                    // "GEOBLOCKED" still gives MEDIAINFOCOMBO_ERROR(NETWORK_ERROR("403")), not a
                    // geolocation error. A null or unrecognised message maps to UNKNOWN_ERROR.
                    val playerError = if (httpCode == null && category != CATEGORY_NETWORK) {
                        when (message) {
                            ErrorConstants.UNSUPPORTED -> UNSUPPORTED_ERROR(exception)
                            ErrorConstants.DELETED -> DELETED_CONTENT_ERROR(exception)
                            ErrorConstants.ENCODING -> ENCODING_ERROR(exception)
                            ErrorConstants.PERMISSION_DENIED -> PERMISSION_DENIED(exception)
                            "MALFORMED_ERROR" -> MALFORMED_ERROR(exception)
                            ErrorConstants.AUTH_ERROR -> AUTH_ERROR(exception)
                            ErrorConstants.GEOBLOCKED -> GEOLOCATION_ERROR(exception)
                            ErrorConstants.NOT_AVAILABLE -> DISPONIBILITY_ERROR(exception)
                            ErrorConstants.DELIVERY_ERROR -> DELIVERY_ERROR(exception)
                            else -> UNKNOWN_ERROR(exception)
                        }
                    } else {
                        // HTTP Errors
                        NETWORK_ERROR(httpCode, exception = exception)
                    }

                    return MEDIAINFOCOMBO_ERROR(playerError)
                }

                FETCHER_ID_MEDIAINFO -> {
                    // The same gate applies as for the combo service, but fewer messages are
                    // recognised. For example, "DELETED" or "NOT_AVAILABLE" maps to UNKNOWN_ERROR
                    // here.
                    val playerError = if (httpCode == null && category != CATEGORY_NETWORK) {
                        when (message) {
                            ErrorConstants.PERMISSION_DENIED -> PERMISSION_DENIED(exception)
                            "MALFORMED_ERROR" -> MALFORMED_ERROR(exception)
                            ErrorConstants.AUTH_ERROR -> AUTH_ERROR(exception)
                            ErrorConstants.GEOBLOCKED -> GEOLOCATION_ERROR(exception)
                            else -> UNKNOWN_ERROR(exception)
                        }
                    } else {
                        // HTTP Errors
                        NETWORK_ERROR(httpCode, exception = exception)
                    }
                    return MEDIAINFO_ERROR(playerError)
                }

                // Only a data-integrity category gives MALFORMED_ERROR, and the result is not
                // wrapped.
                FETCHER_ID_PREVIEW_SEEK ->
                    return when (category) {
                        CATEGORY_DATA_INTEGRITY -> MALFORMED_ERROR(exception)
                        else -> UNKNOWN_ERROR(exception)
                    }
                FETCHER_ID_AD -> {
                    // The ad service distinguishes only network failures. Every other category
                    // becomes UNKNOWN_ERROR, whatever the message says.
                    val playerError = when (category) {
                        CATEGORY_NETWORK -> NETWORK_ERROR(httpCode, exception)
                        else -> UNKNOWN_ERROR(exception)
                    }
                    // The caller's message is stored on the wrapper, so a non-null message
                    // overrides the inner error's default text in errorMessage.
                    return AD_ERROR(playerError, message)
                }
                // GraphQL failures come back unwrapped, so their errorCode is the leaf's own
                // number, for example 1 for a network failure.
                FETCHER_ID_GRAPHQL -> {
                    return when (category) {
                        CATEGORY_NETWORK -> NETWORK_ERROR(httpCode, exception)
                        else -> UNKNOWN_ERROR(exception)
                    }
                }
                else ->
                    return UNKNOWN_ERROR(exception)
            }
        }
    }
}
