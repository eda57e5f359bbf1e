/*
 * Builds the key/value parameter lists sent with ad requests. buildExtraParams appends a fixed
 * sequence of player, context, consent, transaction and connection entries after the caller's
 * entries, without merging duplicate keys. buildParams goes through putParam instead, in a fixed
 * order: common params, then remote-conf params, then the media's googleAd params. Each of these
 * steps replaces the value of any earlier entry with the same key, including the caller's. Both
 * methods start from a new list that holds the caller's entries.
 */
package fr.tf1.player.advertising

import fr.tf1.player.api.PlaybackSource
import fr.tf1.player.api.environment.DeviceType
import fr.tf1.player.api.environment.Environment
import fr.tf1.player.api.extensions.parseJson
import fr.tf1.player.api.feature.AdParam
import fr.tf1.player.api.feature.AdvertFeature
import fr.tf1.player.api.feature.AdvertServer
import fr.tf1.player.api.logging.PlayerLogger
import fr.tf1.player.api.mediainfo.model.MediaInfo
import fr.tf1.player.api.network.ConnectionType
import fr.tf1.player.api.plugin.AdPlugin
import fr.tf1.player.api.remote_conf.RemoteConf
import fr.tf1.player.api.util.DeviceTypeUtil
import fr.tf1.player.api.util.SdkChecker
import fr.tf1.player.mediainfo.DefaultMediaInfoParams
import java.util.Locale
import java.util.UUID

internal object AdRequestParams {

    @Suppress("LongParameterList")
    fun buildExtraParams(
        extraParams: List<AdParam>?,
        jwt: String?,
        environment: Environment,
        gdprConsent: String?,
        deviceType: DeviceType,
        abTestSegment: String?,
        playbackSource: PlaybackSource,
        autoPlay: Boolean,
        externalId: String?,
        vmapCode: String?,
        nbMediaLoaded: Int,
        videoSessionId: UUID,
        connectionType: ConnectionType,
        adPlugin: AdPlugin?
    ): List<AdParam> {
        val newExtraParams = mutableListOf<AdParam>()
        // Caller entries come first; everything below is appended after them, so a key the caller
        // already sent appears twice.
        if (extraParams != null) newExtraParams += extraParams

        newExtraParams += AdParam(PLAYER_NB_MEDIA_LOADED_KEY, nbMediaLoaded.toString(), AdvertServer.FW)
        if (jwt != null) newExtraParams += AdParam(JWT_KEY, jwt, AdvertServer.FW)
        // Platform and OS both take SdkChecker.os. OS is tagged ALL like the connection type;
        // every other entry here is tagged FW.
        newExtraParams += AdParam(PLATFORM_KEY, SdkChecker.os, AdvertServer.FW)
        newExtraParams += AdParam(PLAYER_VERSION_KEY, "10.0.0", AdvertServer.FW)
        newExtraParams += AdParam(OS_KEY, SdkChecker.os, AdvertServer.ALL)
        newExtraParams += AdParam(OS_VERSION_KEY, SdkChecker.sdkVersion, AdvertServer.FW)
        newExtraParams += AdParam(
            PRODUCT_NAME_KEY,
            environment.hostApp.toString().lowercase(Locale.getDefault()),
            AdvertServer.FW
        )
        newExtraParams += AdParam(PRODUCT_VERSION_KEY, environment.hostAppVersion, AdvertServer.FW)
        newExtraParams += AdParam(DEVICE_KEY, getDeviceTypeParam(environment, deviceType), AdvertServer.FW)

        // Blank or null segments are left out entirely rather than sent empty.
        if (!abTestSegment.isNullOrBlank()) newExtraParams += AdParam(AB_TEST_SEGMENT_KEY, abTestSegment, AdvertServer.FW)
        // An empty externalId counts as missing, so the default playlist id is used for both null
        // and "".
        val playlistId = if (!externalId.isNullOrEmpty()) externalId else DefaultMediaInfoParams.defaultPlaylistId()
        newExtraParams += AdParam(PLAYLIST_ID_KEY, playlistId, AdvertServer.FW)
        if (autoPlay) newExtraParams += AdParam(RESUME_KEY, DefaultMediaInfoParams.resumeValue(), AdvertServer.FW)
        // Only PURSUIT and SCROLL_TO_PLAY send a playback mode; for every other source the key is
        // absent.
        when (playbackSource) {
            PlaybackSource.PURSUIT -> newExtraParams += AdParam(PLAYBACK_MODE_KEY, PLAYBACK_MODE_PURSUIT, AdvertServer.FW)
            PlaybackSource.SCROLL_TO_PLAY -> newExtraParams += AdParam(PLAYBACK_MODE_KEY, PLAYBACK_MODE_SCROLL_TO_PLAY, AdvertServer.FW)
            else -> {} // No extra param for other playback mode
        }

        // The GDPR key names depend on the plugin. AdPlugin.FREEWHEEL gets the _fw_gdpr pair, any
        // other plugin or null gets gdpr/gdpr_consent.
        val isFreewheel = adPlugin is AdPlugin.FREEWHEEL
        val gdprFlagKey = if (isFreewheel) GDPR_FLAG_KEY else GDPR_KEY
        val gdprConsentFlagKey = if (isFreewheel) GDPR_CONSENT_FLAG_KEY else GDPR_CONSENT_KEY

        // With consent, the flag is "1" and the consent string follows. Without it, only the flag
        // "0" is sent and no consent key appears.
        if (gdprConsent != null) {
            newExtraParams += AdParam(gdprFlagKey, GDPR_ON, AdvertServer.FW)
            newExtraParams += AdParam(gdprConsentFlagKey, gdprConsent, AdvertServer.FW)
        } else {
            newExtraParams += AdParam(gdprFlagKey, GDPR_OFF, AdvertServer.FW)
        }

        val now = System.currentTimeMillis()
        // Session UUID plus the current millisecond, so two requests in one video session get
        // different ids unless built within the same millisecond.
        newExtraParams += AdParam(TX_ID_KEY, "${videoSessionId}_${now}", AdvertServer.FW)


        // Compared by type string, so any connection whose type equals UNKNOWN's is left out.
        if (connectionType.type != ConnectionType.UNKNOWN.type){
            newExtraParams += AdParam(CONNECTION_TYPE_KEY, connectionType.type, AdvertServer.ALL)
        }

        PlayerLogger.d("newExtraParam = $newExtraParams")

        return newExtraParams
    }

    private fun getDeviceTypeParam(environment: Environment, deviceType: DeviceType): String {
        return DeviceTypeUtil.computeDeviceType(environment.customDeviceModel, deviceType).lowercase(Locale.getDefault())
    }

    /**
     * The order of the three add calls matters: putParam overwrites by key, so remote-conf params
     * can replace common ones and googleAd params can replace both.
     */
    fun buildParams(
        extraParams: List<AdParam>?,
        autoplay: Boolean,
        muted: Boolean,
        advertFeature: AdvertFeature,
        mediaInfo: MediaInfo,
        lastRemoteConf: RemoteConf,
        environment: Environment
    ): List<AdParam> {
        val newExtraParams = mutableListOf<AdParam>()
        if (extraParams != null) newExtraParams += extraParams

        addCommonParams(newExtraParams, muted, autoplay, advertFeature, environment)
        addRemoteConfParams(lastRemoteConf, newExtraParams)
        addGoogleAdParams(mediaInfo, newExtraParams)

        return newExtraParams
    }

    private fun addCommonParams(
        newExtraParams: MutableList<AdParam>,
        muted: Boolean,
        autoplay: Boolean,
        features: AdvertFeature,
        environment: Environment
    ) {
        // A fresh random value in 0..21474837, inclusive, on every call.
        newExtraParams.putParam(CORRELATOR_KEY, (0..21474837).random().toString())
        newExtraParams.putParam(URL_KEY, APP_ID_VALUE)
        newExtraParams.putParam(VPA_KEY, if (autoplay) AUTO_VALUE else CLICK_VALUE)
        newExtraParams.putParam(VP_MUTE_KEY, if (muted) VP_MUTE_ON else VP_MUTE_OFF)
        newExtraParams.putParam(AN_KEY, APP_NAME_VALUE)
        // The rdid key is always put, even without an advertising id, because the elvis keeps the
        // value non-null.
        newExtraParams.putParam(RDID_KEY, features.googleAdvertisingId ?: "")
        newExtraParams.putParam(ID_TYPE_KEY, AD_ID_KEY)
        // is_lat follows the same rule as the gdpr flag: "1" exactly when a consent string is
        // present.
        newExtraParams.putParam(IS_LAT_KEY, if (features.gdprConsent  != null) GDPR_ON else GDPR_OFF)
        addGdprParams(newExtraParams, features.gdprConsent)
    }

    /**
     * With consent null, gdpr is set to "0" and any gdpr_consent entry already in the list is left
     * as it was.
     */
    fun addGdprParams(params: MutableList<AdParam>, gdprConsent: String?) {
        params.putParam(GDPR_KEY, if (gdprConsent != null) GDPR_ON else GDPR_OFF)
        gdprConsent?.let { params.putParam(GDPR_CONSENT_KEY, it) }
    }

    private fun addRemoteConfParams(remoteConf: RemoteConf, newExtraParams: MutableList<AdParam>) {
        // A null parse result adds nothing; each parsed entry goes through putParam, so it may
        // overwrite a common param with the same key.
        parseJson(remoteConf.googleAd.params, mutableMapOf<String, String>().javaClass)?.forEach { entry ->
            newExtraParams.putParam(entry.key, entry.value)
        }
    }

    private fun addGoogleAdParams(mediaInfo: MediaInfo, newExtraParams: MutableList<AdParam>) {
        // No googleAd means no entries. Each null field is skipped by putParam, and the keys are
        // put as cmsid, description_url, iu and vid.
        mediaInfo.googleAd?.let { googleAd ->
            newExtraParams.putParam("cmsId".lowercase(), googleAd.cmsId)
            newExtraParams.putParam(DESCRIPTION_URL_KEY, googleAd.descriptionUrl)
            newExtraParams.putParam("iu", googleAd.iu)
            newExtraParams.putParam("vId".lowercase(), googleAd.vId)
        }
    }

    /**
     * A null value leaves the list unchanged. An existing key keeps its position and server tag
     * and only gets the new value, and a new key is appended tagged FW.
     */
    private fun MutableList<AdParam>.putParam(key: String, value: String?) {
        if (value != null) {
            val param = firstOrNull { it.key == key }
            if (param == null) {
                this.add(AdParam(key, value, AdvertServer.FW))
            } else {
                param.value = value
            }
        }
    }


    private const val JWT_KEY = "player_jwt"
    private const val PLATFORM_KEY = "player_platform"
    private const val PLAYER_VERSION_KEY = "player_playerVersion"
    private const val OS_KEY = "player_os"
    private const val OS_VERSION_KEY = "player_osVersion"
    private const val PRODUCT_NAME_KEY = "player_productName"
    private const val PRODUCT_VERSION_KEY = "player_productVersion"
    private const val DEVICE_KEY = "player_device"
    private const val AB_TEST_SEGMENT_KEY = "player_abTestSegment"
    private const val PLAYLIST_ID_KEY = "ctx_playlistId"
    private const val RESUME_KEY = "ctx_resume"
    private const val PLAYBACK_MODE_KEY = "ctx_playbackMode"
    private const val DEBUG_KEY = "ctx_debug"
    private const val TX_ID_KEY = "ctx_tx_id"
    private const val GDPR_FLAG_KEY = "_fw_gdpr"
    private const val GDPR_CONSENT_FLAG_KEY = "_fw_gdpr_consent"

    private const val GDPR_KEY = "gdpr"
    private const val GDPR_CONSENT_KEY = "gdpr_consent"
    private const val CORRELATOR_KEY = "correlator"
    private const val URL_KEY = "url"
    private const val VPA_KEY = "vpa"
    private const val VP_MUTE_KEY = "vpmute"
    private const val AN_KEY = "an"
    private const val RDID_KEY = "rdid"
    private const val ID_TYPE_KEY = "idtype"
    private const val IS_LAT_KEY = "is_lat"
    private const val DESCRIPTION_URL_KEY = "description_url"
    private const val PLAYBACK_MODE_SCROLL_TO_PLAY = "scrollToPlay"
    private const val PLAYBACK_MODE_PURSUIT = "continuousPlay"

    private const val AUTO_VALUE = "auto"
    private const val CLICK_VALUE = "click"
    private const val VP_MUTE_ON = "1"
    private const val VP_MUTE_OFF = "0"
    private const val GDPR_ON = "1"
    private const val GDPR_OFF = "0"
    private const val AD_ID_KEY = "adid"
    private const val APP_NAME_VALUE = "SampleApp"
    private const val APP_ID_VALUE = "com.example.sampleapp"
    private const val PLAYER_NB_MEDIA_LOADED_KEY = "player_nbMediaLoaded"
    private const val CONNECTION_TYPE_KEY = "c_type"

}
