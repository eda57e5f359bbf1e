/*
 * Builds the flat string map of query parameters for media info requests from the host app and the
 * fetch options. buildQueryParams first fills the keys for app, OS, player version and device. It
 * then adds optional keys only when the matching option is set, and merges subclass debug
 * parameters. extraParams is merged last, so it can override any earlier key. Subclasses supply
 * only getDebugParams.
 */
package fr.tf1.player.mediainfo

import fr.tf1.player.api.PlaybackSource
import fr.tf1.player.api.environment.Distributor
import fr.tf1.player.api.environment.HostApp
import fr.tf1.player.api.feature.DebugFeature
import fr.tf1.player.api.util.DeviceTypeUtil
import fr.tf1.player.api.util.PlayerInfoUtils
import fr.tf1.player.api.util.SdkChecker
import java.util.Locale

/**
 * Builds the query parameters sent with media info requests.
 */
abstract class MediaInfoParams {

    private val contextKey = "context"
    private val mytf1AppName = "MYTF1"
    private val tfoumaxAppName = "TFOUMAX"
    private val oneInfoAppName = "ONEINFO"
    private val playlistIdKey = "playlistId"
    val nullValue = "null"
    private val continuousPlayKey = "continuousPlay"
    private val continuousPlayValue = "1"
    private val s2pKey = "s2p"
    private val s2pValue = "1"
    private val resumeKey = "resume"
    val resumeValue = "1"

    protected val debugKey = "debug"
    protected val debugValue = "1"
    private val playerVersionParamKey = "pver"

    private val streamUtcTimeKey = "stream_utc_time"
    private val offsetKey = "offset"
    private val productNameKey = "productName"
    private val platformKey = "platform"
    private val distributorKey = "distributor"
    private val playerVersionKey = "playerVersion"
    private val osKey = "os"
    private val osVersionKey = "osVersion"
    private val deviceKey = "device"
    private val productVersionKey = "productVersion"
    private val unknownValue = "unknown"
    private val formatKey = "format"

    /**
     * Packs a semantic version into one number as major*1000000 + minor*1000 + patch, ignoring any
     * pre-release or build suffix. For example "1.2.3-beta" gives 1002003 and "4" gives 4000000,
     * while a version that does not match the pattern gives "0".
     */
    protected fun getVersionCode(): String {
        val playerVersion = PlayerInfoUtils.getPlayerVersion()
        val result =
            "^(0|[1-9]\\d*)(?:\\.(0|[1-9]\\d*))?(?:\\.(0|[1-9]\\d*))?(?:-.*)?(?:\\+.*)?$".toRegex()
                .matchEntire(playerVersion)

        val major = result?.groups?.get(1)?.value?.toInt()?.times(1_000_000) ?: 0
        val minor = result?.groups?.get(2)?.value?.toInt()?.times(1_000) ?: 0
        val patch = result?.groups?.get(3)?.value?.toInt() ?: 0

        return (major + minor + patch).toString()
    }

    protected abstract fun getDebugParams(debugFeature: DebugFeature?): HashMap<String, String>?

    suspend fun buildQueryParams(hostApp: HostApp, options: FetchOptions): Map<String, String> {

        val params = HashMap<String, String>()
        // Context and productName carry the same lowercased app name, so LCI is sent as "oneinfo".
        params[this.contextKey] = this.getAppName(hostApp).lowercase(Locale.ROOT)
        params[this.productNameKey] = this.getAppName(hostApp).lowercase(Locale.ROOT)

        if (options.hasPlaylistId) {
            // When a playlist is flagged, the key is always sent, with the literal "null" if the
            // id is null or empty.
            params[playlistIdKey] = options.playlistId.takeIf { !it.isNullOrEmpty() } ?: nullValue
        }

        params[osKey] = SdkChecker.OS
        params[osVersionKey] = SdkChecker.getSdkVersion()
        params[playerVersionKey] = PlayerInfoUtils.getPlayerVersion()
        params[platformKey] = SdkChecker.OS

        // A blank device name falls back to the name derived from the device type, lowercased in
        // the default locale rather than Locale.ROOT.
        val deviceName = if (options.deviceName.isNullOrBlank()) {
            DeviceTypeUtil.create(options.deviceType).lowercase(Locale.getDefault())
        } else {
            options.deviceName
        }

        params[deviceKey] = deviceName

        // The distributor is sent by enum name and left out when it is NONE.
        if (options.distributor != Distributor.NONE) {
            params[distributorKey] = options.distributor.name
        }

        // PURSUIT adds continuousPlay=1 and SCROLL_TO_PLAY adds s2p=1; any other source adds
        // neither key.
        when (options.playbackSource) {
            PlaybackSource.PURSUIT -> {
                params[continuousPlayKey] = continuousPlayValue
            }

            PlaybackSource.SCROLL_TO_PLAY -> {
                params[s2pKey] = s2pValue
            }

            else -> {}
        }

        if (options.hasResume) {
            params[resumeKey] = resumeValue
        }

        // Subclass debug parameters are merged after the core keys, so on a clash they overwrite
        // them.
        getDebugParams(options.debugFeature)?.let { params += it }

        // A null debug feature or a false mode adds nothing.
        if (true == options.debugFeature?.mediaInfoDebugMode) {
            params[DefaultMediaInfoParams.debugKey] = DefaultMediaInfoParams.debugValue
        }

        // Set after the debug merge, so pver always holds the packed version unless extraParams
        // overrides it.
        params[playerVersionParamKey] = getVersionCode()

        // The provider is invoked now, so the time reflects when the query is built.
        options.streamUtcTimeProvider?.let { params[streamUtcTimeKey] = it() }

        // A null or zero offset leaves the key out.
        options.offset?.takeIf { it != 0L }?.let {
            params[offsetKey] = it.toString()
        }

        options.productVersion.let {
            // productVersion is always present and falls back to "unknown".
            params[productVersionKey] = it ?: unknownValue
        }

        options.format?.let {
            params[formatKey] = it
        }

        options.extraParams?.let { params += it }

        return params
    }

    /**
     * As an expression, this when must cover every HostApp value, so adding one requires a new
     * branch here.
     */
    protected fun getAppName(hostApp: HostApp) = when (hostApp) {
        HostApp.MYTF1 -> mytf1AppName
        HostApp.TFOUMAX -> tfoumaxAppName
        HostApp.LCI -> oneInfoAppName
    }
}
