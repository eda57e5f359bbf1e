/*
 * Reports playback quality for one ExoPlayer session to Mux. initPlugin stores the player, context
 * and identifiers and sets isConfigured; onVideoStart then attaches a Mux monitor to the player,
 * seeded by buildCustomerData, which also keeps its player, video and view data objects in fields.
 * start fills those same objects from the current content and pushes them to the monitor, so it
 * needs buildCustomerData to have run first. Ad callbacks and fatal errors go to the monitor as
 * Mux events, and are dropped while no monitor exists; reset releases the monitor and clears
 * isConfigured.
 */
package fr.tf1.player.qos.mux

import android.content.Context
import android.view.SurfaceView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.upstream.BandwidthMeter
import com.mux.stats.sdk.core.events.playback.AdBreakEndEvent
import com.mux.stats.sdk.core.events.playback.AdBreakStartEvent
import com.mux.stats.sdk.core.events.playback.AdEndedEvent
import com.mux.stats.sdk.core.events.playback.AdErrorEvent
import com.mux.stats.sdk.core.events.playback.AdPauseEvent
import com.mux.stats.sdk.core.events.playback.AdPlayEvent
import com.mux.stats.sdk.core.events.playback.AdPlayingEvent
import com.mux.stats.sdk.core.events.playback.PlayEvent
import com.mux.stats.sdk.core.events.playback.PlaybackEvent
import com.mux.stats.sdk.core.model.CustomData
import com.mux.stats.sdk.core.model.CustomerData
import com.mux.stats.sdk.core.model.CustomerPlayerData
import com.mux.stats.sdk.core.model.CustomerVideoData
import com.mux.stats.sdk.core.model.CustomerViewData
import com.mux.stats.sdk.core.model.PlayerData
import com.mux.stats.sdk.muxstats.MuxErrorException
import com.mux.stats.sdk.muxstats.MuxStatsSdkMedia3
import com.mux.stats.sdk.muxstats.monitorWithMuxData
import fr.tf1.player.api.PlayerError
import fr.tf1.player.api.ad.AdvertSlotItem
import fr.tf1.player.api.ad.AdvertSpotItem
import fr.tf1.player.api.environment.DeviceType
import fr.tf1.player.api.environment.Environment
import fr.tf1.player.api.feature.QosConfig
import fr.tf1.player.api.metrics.MetricsType
import fr.tf1.player.api.model.PlayerContent
import fr.tf1.player.api.plugin.QosPlugin
import fr.tf1.player.api.security.JWTToken
import fr.tf1.player.api.util.PlayerInfoUtils
import java.util.Locale
import java.util.UUID

/**
 * Mux quality of service plugin.
 */
class MuxQosPlugin : QosPlugin {

    /**
     * Values for the video encoding variant that start picks from the delivery's drms field.
     */
    companion object {
        const val DRM_ENCODING_VARIANT: String = "drm"
        const val NO_DRM_ENCODING_VARIANT: String = "no-drm"
    }

    override var content: PlayerContent? = null
    override var contentUri: String? = null
    override var videoView: SurfaceView? = null

    /**
     * Gates onVideoStart and reportError; set only by initPlugin and cleared by reset.
     */
    override var isConfigured: Boolean = false

    /**
     * Created in onVideoStart and null before that and after reset, so every dispatch, update and
     * error call on it is then skipped.
     */
    private var muxStats: MuxStatsSdkMedia3? = null

    /**
     * These three are assigned only in buildCustomerData; start reads customerPlayerData and
     * customerVideoData, so calling it before a monitor has been built throws an
     * uninitialized-property exception.
     */
    private lateinit var customerPlayerData: CustomerPlayerData
    private lateinit var customerVideoData: CustomerVideoData
    private lateinit var customerViewData: CustomerViewData
    /**
     * Rebuilt from scratch on every start call.
     */
    private lateinit var customData: CustomData

    private var exoPlayer: ExoPlayer? = null

    private var context: Context? = null
    private var videoSessionId: UUID? = null
    private var hostApp: String = ""
    private var experimentName: String? = null
    private var environmentKey: String = ""
    /**
     * Overwritten in initPlugin from the device type.
     */
    private var playerName = "android"

    override fun initPlugin(
        config: QosConfig,
        context: Context,
        environment: Environment,
        player: ExoPlayer?,
        bandwidthMeter: BandwidthMeter?,
        deviceType: DeviceType,
        experimentName: String?,
        playerId: String,
        videoSessionId: UUID?,
        envKey: String?
    ) {
        exoPlayer = player
        this.context = context

        // Mux
        environmentKey = envKey ?: ""
        playerName = PlayerInfoUtils.getPlayerName(deviceType)
        this.experimentName = experimentName
        // Lowercased with the device's default locale and later sent as custom data 1.
        hostApp = environment.hostApp.toString().lowercase(Locale.getDefault())
        this.videoSessionId = videoSessionId

        // Set last, after every value onVideoStart needs has been stored.
        isConfigured = true
    }

    /**
     * Non-fatal errors are not sent to Mux; only logFatalError reaches reportError.
     */
    override fun logError(error: PlayerError, media: String?, sendHit: (event: MetricsType) -> Unit) {
        // Nothing to do
    }

    override fun logAdError(error: PlayerError, adExtraData: Map<String, Any?>, sendHit: (event: MetricsType) -> Unit) {
        // Nothing to do
    }

    override fun logFatalError(error: PlayerError, media: String?, sendHit: (event: MetricsType) -> Unit) {
        reportError(error)
    }

    /**
     * Ad buffering is mapped onto play/pause events: end of buffering sends the same
     * AdPlayingEvent as onAdUnitStarted.
     */
    override fun onAdEndBuffering() {
        dispatchEvent(AdPlayingEvent(null))
    }

    override fun onAdPreInitStarted() {
        dispatchEvent(AdPlayEvent(null))
    }

    override fun onAdSlotEnded(advertSlotItem: AdvertSlotItem) {
        dispatchEvent(AdBreakEndEvent(null))
    }

    override fun onAdSlotStarted(advertSlotItem: AdvertSlotItem, autoPlay: Boolean) {
        dispatchEvent(AdBreakStartEvent(null))
    }

    /**
     * The start of ad buffering is reported as an ad pause.
     */
    override fun onAdStartBuffering() {
        dispatchEvent(AdPauseEvent(null))
    }

    override fun onAdUnitEnded(advertSpotItem: AdvertSpotItem) {
        dispatchEvent(AdEndedEvent(null))
    }

    override fun onAdUnitStarted(advertSpotItem: AdvertSpotItem) {
        dispatchEvent(AdPlayingEvent(null))
    }

    /**
     * A timed-out ad unit is reported as an ad error.
     */
    override fun onAdUnitTimedOut(advertSpotItem: AdvertSpotItem) {
        dispatchEvent(AdErrorEvent(null))
    }

    override fun onVideoStart(videoSourceId: String) {
        super.onVideoStart(videoSourceId)
        if (isConfigured) {
            // Because of the safe call, a null exoPlayer leaves muxStats unchanged and its
            // arguments, including buildCustomerData and context!!, are not evaluated at all.
            this.muxStats = exoPlayer?.monitorWithMuxData(context!!,
                environmentKey,
                buildCustomerData(videoSourceId),
                null
            )

            // The view is attached only if it was set before this call.
            videoView?.let {
                muxStats?.setPlayerView(it)
            }

            // Sent through the freshly created monitor with an empty PlayerData.
            dispatchEvent(PlayEvent(PlayerData()))
        }
    }

    /**
     * After this, onVideoStart does nothing until initPlugin runs again.
     */
    override fun reset() {
        muxStats?.release()
        muxStats = null
        isConfigured = false
    }

    override fun start() {
        // Overwrites the video values buildCustomerData set; any null link in the content chain
        // passes null to the setter.
        customerVideoData.setVideoIsLive(content?.isLiveOrStream())
        customerVideoData.setVideoId(content?.mediaInfo?.media?.id)
        customerVideoData.setVideoTitle(content?.mediaInfo?.media?.title)
        customerVideoData.setVideoDuration(content?.mediaInfo?.media?.duration?.toLong())

        // Live wins over stream: content where isLive is true is "live" even if isStream() also
        // holds; content that is neither is "vod".
        val videoStreamType = when {
            content?.isLive == true -> "live"
            content?.isStream() == true -> "stream"
            else -> "vod"
        }
        customerVideoData.setVideoStreamType(videoStreamType)

        // Only a null drms counts as no DRM, so an empty drms value still yields "drm".
        val videoEncodingVariant = when {
            content?.mediaInfo?.delivery?.drms != null -> DRM_ENCODING_VARIANT
            else -> NO_DRM_ENCODING_VARIANT
        }
        customerVideoData.setVideoEncodingVariant(videoEncodingVariant)

        customerVideoData.setVideoSeries(content?.mediaInfo?.media?.programName)
        customerVideoData.setVideoContentType(content?.mediaInfo?.delivery?.format)
        customerVideoData.setVideoSourceUrl(contentUri)
        // Uses the host of the media item ExoPlayer is playing: if it contains a match such as
        // "cdn-3" that match is the CDN, otherwise the whole host is; with no current item or host
        // the CDN is left unset.
        exoPlayer
            ?.currentMediaItem
            ?.localConfiguration
            ?.uri
            ?.host?.let { funnelHost ->
                val cdn = findCdn(funnelHost)
                customerVideoData.setVideoCdn(cdn ?: funnelHost)
            }

        customData = CustomData()
        customData.setCustomData1(hostApp)
        // Always the fixed string "off".
        customData.setCustomData2("off")
        customData.setCustomData3(content?.mediaInfo?.delivery?.level)
        // Autoplay defaults to false when any part of the option chain is null.
        customerPlayerData.setAutoPlayOn(content?.source?.option?.autoplay ?: false)

        // Builds a new CustomerData from all four objects; skipped when no monitor exists.
        muxStats?.updateCustomerData(
            CustomerData(customerPlayerData,
                customerVideoData,
                customerViewData,
                customData
            )
        )
    }

    /**
     * Build [CustomerData] for Mux plugin.
     *
     * @param videoSourceId Content identifier (media id).
     * @param isLive Whether the content is live or not.
     *
     * @return [CustomerData]
     */
    private fun buildCustomerData(videoSourceId: String? = null, isLive: Boolean? = null): CustomerData {
        // Each call replaces all three fields, so start always edits the objects of the latest
        // monitor; isLive is never passed here and stays null until start sets it.
        this.customerPlayerData = CustomerPlayerData().apply {
            setPlayerName(playerName)
            setPlayerVersion(PlayerInfoUtils.getPlayerVersion())
            setEnvironmentKey(environmentKey)
            setExperimentName(experimentName)
            // The viewer id comes from JWTToken at the moment the monitor is built.
            setViewerUserId(JWTToken.getUserId())
        }
        this.customerVideoData = CustomerVideoData().apply {
            setVideoIsLive(isLive)
            setVideoId(videoSourceId)
        }
        this.customerViewData = CustomerViewData().apply {
            setViewSessionId(videoSessionId?.toString())
        }
        return CustomerData().apply {
            setCustomerPlayerData(customerPlayerData)
            setCustomerViewData(customerViewData)
            setCustomerVideoData(customerVideoData)
        }
    }

    /**
     * Does nothing until onVideoStart has created the monitor, nor after reset has released it.
     */
    private fun dispatchEvent(event: PlaybackEvent) {
        muxStats?.dispatch(event)
    }

    /**
     * Returns the first match only, and the pattern takes one digit, so a host containing "cdn-12"
     * gives "cdn-1"; returns null when there is no match.
     */
    private fun findCdn(videoUrl: String): String? {
        // Search for the CDN number present in the host, like "cdn-1"
        return "(cdn-[0-9])".toRegex().find(videoUrl)?.value
    }

    /**
     * Skipped when not configured or when no monitor exists; the Mux error carries the player's
     * error code and a chained description.
     */
    private fun reportError(playerError: PlayerError) {
        if (isConfigured) {
            val muxError = MuxErrorException(playerError.errorCode, buildErrorDescription(playerError))
            muxStats?.error(muxError)
        }
    }

    /**
     * Recursive: each level prepends its error class's simple name and "-" to the text of the
     * error it wraps. For an AD_ERROR with message "x" wrapping a NETWORK_ERROR with httpCode 404
     * whose exception message is "m", the result is
     * "AD_ERROR-message=x-NETWORK_ERROR-httpCode=404-m".
     */
    private fun buildErrorDescription(playerError: PlayerError, addition: String = ""): String {
        val currentLine = StringBuilder(addition)
            .append(playerError::class.simpleName)
            .append("-")

        // Wrapping errors add only their class name and continue with the associated error.
        if (playerError is PlayerError.PlayerErrorWithAssociatedError) {
            return buildErrorDescription(playerError.associatedError, currentLine.toString())
        }

        // Ad errors add their message when present, then recurse into their associated error.
        if (playerError is PlayerError.AD_ERROR) {
            if (playerError.message != null) {
                currentLine.append("message=")
                    .append(playerError.message).append("-")
            }
            return buildErrorDescription(playerError.associatedError, currentLine.toString())
        }

        if (playerError is PlayerError.NETWORK_ERROR) {
            currentLine.append("httpCode=")
                .append(playerError.httpCode)
                .append("-")

        } else if (playerError is PlayerError.CHROMECAST_ERROR) {
            currentLine.append("message=")
                .append(playerError.message).append("-")
        }

        // The innermost error ends the line with its exception message, or with errorMessage when
        // there is no exception or it has no message.
        currentLine.append(playerError.exception?.message ?: playerError.errorMessage)

        return currentLine.toString()
    }

    /**
     * Configuration changes are ignored; values are fixed at initPlugin.
     */
    override fun updateConfig(config: QosConfig?) {
        // Nothing to do
    }
}
