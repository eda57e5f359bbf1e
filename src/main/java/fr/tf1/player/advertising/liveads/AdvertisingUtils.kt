/*
 * Builds the list of key/value ad parameters for ad requests. Caller-supplied entries come first,
 * then player, OS, host-app and device descriptors, then context entries that are added only when
 * their inputs call for them. Nearly every entry targets AdvertServer.FW; only the OS entry
 * targets AdvertServer.ALL. Each call returns a new list, so the list passed in is not modified.
 */
package fr.tf1.player.advertising.liveads

import fr.tf1.player.api.PlaybackSource
import fr.tf1.player.api.environment.DeviceType
import fr.tf1.player.api.environment.Environment
import fr.tf1.player.api.feature.AdParam
import fr.tf1.player.api.feature.AdvertServer
import fr.tf1.player.api.logging.PlayerLogger
import fr.tf1.player.api.util.DeviceTypeUtil
import fr.tf1.player.api.util.SdkChecker
import java.util.Locale

object AdvertisingUtils {
    private var PLAYER_JWT_KEY: String = "player_jwt"
    private var PLAYER_PLATFORM_KEY: String = "player_platform"
    private var PLAYER_VERSION_KEY: String = "player_playerVersion"
    private var PLAYER_OS_KEY: String = "player_os"
    private var PLAYER_OS_VERSION_KEY: String = "player_osVersion"
    private var PLAYER_PRODUCT_NAME_KEY: String = "player_productName"
    private var PLAYER_PRODUCT_VERSION_KEY: String = "player_productVersion"
    private var PLAYER_DEVICE_KEY: String = "player_device"
    private var PLAYER_AB_TEST_SEGMENT_KEY: String = "player_abTestSegment"
    private var CTX_PLAYLIST_ID_KEY: String = "ctx_playlistId"
    private var CTX_RESUME_KEY: String = "ctx_resume"
    private var CTX_RESUME_VALUE: String = "true"
    private const val NB_MEDIA_LOADED_KEY = "player_nbMediaLoaded"
    private const val CTX_DEBUG_KEY = "ctx_debug"
    private var CTX_PLAYBACK_MODE_KEY: String = "ctx_playbackMode"

    private fun computeDeviceType (
        environment: Environment,
        deviceType: DeviceType
    ): String {
        // The device label from DeviceTypeUtil is lowercased with the default locale, so the exact
        // text can depend on the device's locale settings.
        return DeviceTypeUtil.computeDeviceType(environment.customDeviceModel, deviceType).lowercase(Locale.getDefault())
    }

    fun fillExtraParam (
        adExtraParams: List<AdParam>?,
        jwtToken: String?,
        environment: Environment,
        deviceType: DeviceType,
        abTestSegment: String?,
        playbackSource: PlaybackSource,
        resume: Boolean,
        playlistId: String?,
        playerDebug: String?,
        nbMediaLoaded: Int
    ): List<AdParam> {
        // A fresh list is built so the input list is never modified. A null adExtraParams simply
        // contributes no entries.
        val newExtraParam: MutableList<AdParam> = ArrayList<AdParam>()
        adExtraParams?.let { newExtraParam.addAll(it) }
        // The media count is always sent, even when it is zero. For example, nbMediaLoaded 3
        // becomes the string "3".
        newExtraParam.add(AdParam(NB_MEDIA_LOADED_KEY, nbMediaLoaded.toString(), AdvertServer.FW))
        // When the token is null, the JWT entry is left out entirely rather than sent with an
        // empty value.
        if (jwtToken != null) {
            newExtraParam.add(AdParam(PLAYER_JWT_KEY, jwtToken, AdvertServer.FW))
        }
        // The platform and OS entries carry the same SdkChecker.OS value, but only the OS entry
        // goes to every server.
        newExtraParam.add(AdParam(PLAYER_PLATFORM_KEY, SdkChecker.OS, AdvertServer.FW))
        // The player version is a fixed literal, not a value read at runtime.
        newExtraParam.add(AdParam(PLAYER_VERSION_KEY, "5.4.6", AdvertServer.FW))
        newExtraParam.add(AdParam(PLAYER_OS_KEY, SdkChecker.OS, AdvertServer.ALL))
        newExtraParam.add(AdParam(PLAYER_OS_VERSION_KEY, SdkChecker.getSdkVersion(), AdvertServer.FW))
        newExtraParam.add(AdParam(PLAYER_PRODUCT_NAME_KEY, environment.hostApp.toString().lowercase(Locale.getDefault()), AdvertServer.FW))
        newExtraParam.add(AdParam(PLAYER_PRODUCT_VERSION_KEY, environment.hostAppVersion, AdvertServer.FW))
        newExtraParam.add(AdParam(PLAYER_DEVICE_KEY, computeDeviceType(environment, deviceType), AdvertServer.FW))

        // Segments that are empty or whitespace-only are skipped. By contrast, playlistId is added
        // whenever it is non-null.
        if (abTestSegment != null && !abTestSegment.isBlank()) {
            newExtraParam.add(AdParam(PLAYER_AB_TEST_SEGMENT_KEY, abTestSegment, AdvertServer.FW))
        }
        if (playlistId != null) {
            newExtraParam.add(AdParam(CTX_PLAYLIST_ID_KEY, playlistId, AdvertServer.FW))
        }
        // When resume is false, no resume entry is sent at all, rather than one with a false
        // value.
        if (resume) {
            newExtraParam.add(AdParam(CTX_RESUME_KEY, CTX_RESUME_VALUE, AdvertServer.FW))
        }

        // Only PURSUIT ("auto") and SCROLL_TO_PLAY ("false") set a playback mode. Any other source
        // sends no ctx_playbackMode entry.
        when (playbackSource) {
            PlaybackSource.PURSUIT -> {
                newExtraParam.add(AdParam(CTX_PLAYBACK_MODE_KEY, "auto", AdvertServer.FW))
            }
            PlaybackSource.SCROLL_TO_PLAY -> {
                newExtraParam.add(AdParam(CTX_PLAYBACK_MODE_KEY, "false", AdvertServer.FW))
            }
            else -> {}
        }


        // This debug log prints every entry in the final list.
        PlayerLogger.d("newExtraParam = $newExtraParam")

        return newExtraParam
    }
}
