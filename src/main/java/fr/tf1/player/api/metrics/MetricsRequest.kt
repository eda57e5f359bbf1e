/*
 * Builds one flat, mutable metrics record from the player's state for a given metric event. The
 * secondary constructor first fills the fields every event shares (host app and device details,
 * source type, playback progress, network), then branches on the event kind to fill event-specific
 * fields, and sets the content type last. Private helpers each write a group of fields on the
 * instance being built. The order matters because later steps overwrite progress, and the content
 * type is written only once, so whichever step sets it first wins.
 */
package fr.tf1.player.api.metrics

import fr.tf1.player.api.PlaybackSource
import fr.tf1.player.api.PlayerConfiguration
import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.ad.AdvertSpotItem
import fr.tf1.player.api.environment.DeviceType
import fr.tf1.player.api.environment.Distributor
import fr.tf1.player.api.environment.Environment
import fr.tf1.player.api.model.BufferInfo
import fr.tf1.player.api.model.NetworkInfo
import fr.tf1.player.api.model.PlayPauseReason
import fr.tf1.player.api.model.PlayerContent
import fr.tf1.player.api.model.PlayerItem
import fr.tf1.player.api.source.VideoSource
import fr.tf1.player.api.util.DeviceTypeUtil
import fr.tf1.player.api.util.SdkChecker

import java.util.Locale

/**
 * Every field has a default, so an empty record can be made and filled field by field; amount
 * starts at 1 and streamrootEnabled at false, while most others start null or empty.
 */
data class MetricsRequest(
    var eventType: String = "",
    var spotReachDurationPercent: Long? = null,
    var platform: String = SdkChecker.OS,
    var device: String = "",
    var productName: String = "",
    var distributor: String? = null,
    var productVersion: String? = null,
    var sessionId: String? = null,
    var abTestSegment: String? = null,
    var playerVersion: String = "",
    var videoPlayId: String? = null,
    var videoId: String? = null,
    var videoUrl: String? = null,
    var videoReachedDurationTime: Long? = null,
    var videoDuration: Long? = null,
    var playerSourceType: String? = null, // vod or live or stream
    var resumePlayback: String? = null,
    var playAlong: String? = null,
    var time: String = "",
    var os: String = "",
    var osVersion: String = "",
    var calledService: String? = null,
    var callReason: String? = null,
    var success: String? = null,
    var callTTLB: Long? = null,
    var contentType: String? = null, // vod, live, stream, ad type or adpause
    var adbreakPosition: Long? = null,
    var adbreaksAmount: Long? = null,
    var spotPosition: Long? = null,
    var spotsAmount: Long? = null,
    var spotCreativeId: String? = null,
    var spotsAmountGlobal: Long? = null,
    var adCaid: String? = null,
    var adCsid: String? = null,
    var adSegmentCount: Int? = null,
    var daiAssetKey: String? = null,
    var featureName: String? = null,
    var width: Int? = null,
    var height: Int? = null,
    var bitrate: Long? = null,
    var codec: String? = null,
    var loadingDuration: Long? = null,
    var networkType: String? = null,
    var bufferSize: Int? = null,
    var bufferFillRatio: Long? = null,
    var availableBandwidth: Int? = null,
    var pauseReason: String? = null,
    var playReason: String? = null,
    var streamrootEnabled: Boolean = false,
    var amount: Int = 1,
    var logType: String? = null,
    var level: String? = null,
    var reason: String? = null,
    var message: String? = null,
    var count: Int? = null,
    var autoplay: String? = null,
    var playbackTimeOffset: Long? = null,
    var adPlugin: String? = null,
) {

    // Runs the helpers in a fixed order. Common fields come first so that the event branch can
    // overwrite them, for example videoReachedDurationTime for seeks and logs. computeContentType
    // comes last so that a type chosen inside the branch is kept.
    constructor(
        metricsType: MetricsType,
        environment: Environment,
        deviceType: DeviceType,
        playerConfig: PlayerConfiguration,
        networkInfo: NetworkInfo?,
        content: PlayerContent,
        videoId: String?,
        adsPlugin: String? = null
    ) :
            this() {
        this.videoId = videoId
        if (adsPlugin != null) {
            adPlugin = adsPlugin
        }
        // The event kind's name becomes the event type label sent with the record.
        this.eventType = metricsType.name
        computeUAParameters(environment, deviceType)
        computeSourceType(content)
        // A missing progress becomes 0 rather than null, so every event carries a position unless
        // a later branch replaces it.
        videoReachedDurationTime = content.currentItem.progressMs ?: 0L
        fillNetworkInfo(networkInfo, deviceType)

        // Each event kind adds its own fields on top of the common ones.
        when (metricsType) {
            is MetricsType.VideoStart -> {
                resumePlayback = metricsType.resume.toString()
                computePlayAlong(content)
            }
            is MetricsType.VideoInfo -> {
                // A missing delivery URL gives an empty string, not null.
                videoUrl = metricsType.mediaInfo.delivery?.url ?: ""
                // VOD content reports its media duration. Live and stream content report a
                // playback offset and a DAI asset key instead, with an empty key when DAI info is
                // absent.
                if (!content.isLiveOrStream()) {
                    videoDuration = metricsType.mediaInfo.media?.duration
                } else {
                    playbackTimeOffset = metricsType.playbackTimeOffset
                    daiAssetKey = metricsType.mediaInfo.dai?.assetKey ?: ""
                }
            }
            is MetricsType.ContentMetrics -> {
                performContentMetrics(metricsType, content, playerConfig)
            }
            is MetricsType.AdPauseEnded -> {
            }
        }
        // Skipped if the JoinTime branch already set a type from its own item.
        computeContentType(content.currentItem)
    }

    // Sends each content-metric subtype to the handler or field assignments for its kind.
    private fun performContentMetrics(
        metricsType: MetricsType.ContentMetrics,
        content: PlayerContent,
        playerConfig: PlayerConfiguration
    ) {
        when (metricsType) {
            is MetricsType.ContentMetrics.NetworkMetrics -> {
                performNetworkMetrics(metricsType, content)
            }
            is MetricsType.ContentMetrics.LogType -> {
                performLogMetrics(metricsType)
            }
            is MetricsType.ContentMetrics.Call -> {
                calledService = metricsType.service
                callReason = metricsType.reason
                success = metricsType.success
                callTTLB = metricsType.delay
                // Ad identifiers are filled only for calls to the FreeWheel service. adCsid falls
                // back to an empty string. adSegmentCount stays null when there are no extra ad
                // params.
                if (calledService == MetricsConstants.Service.FREEWHEEL) {
                    adCaid = content.mediaInfo?.fw?.id.toString()
                    adCsid = content.mediaInfo?.fw?.section ?: ""
                    // Number of extra ad params whose key starts with "PYT_"
                    adSegmentCount = playerConfig.feature.advertFeature.adExtraParams
                        ?.count { it.key.startsWith(MetricsConstants.AD_SEGMENT_PREFIX) }
                }
            }
            is MetricsType.ContentMetrics.UI -> {
                featureName = metricsType.feature
            }
            is MetricsType.ContentMetrics.Seek -> {
                videoReachedDurationTime = metricsType.position
            }
            is MetricsType.ContentMetrics.PlayPause -> {
                // Maps the player's reason onto the metric vocabulary. Any reason not listed here
                // is reported as AUTO.
                val reason = when (metricsType.playPauseReason) {
                    PlayPauseReason.USER -> MetricsConstants.PlayPauseReason.USER
                    PlayPauseReason.BACKGROUND -> MetricsConstants.PlayPauseReason.BACKGROUND
                    PlayPauseReason.PANEL -> MetricsConstants.PlayPauseReason.PANEL
                    PlayPauseReason.CASTING -> MetricsConstants.PlayPauseReason.CASTING
                    PlayPauseReason.SEEK -> MetricsConstants.PlayPauseReason.SEEK
                    PlayPauseReason.AUTOPLAY -> MetricsConstants.PlayPauseReason.AUTOPLAY
                    else -> MetricsConstants.PlayPauseReason.AUTO
                }
                // The same reason goes to playReason when playback resumes, or to pauseReason when
                // it stops, leaving the other field null.
                if (metricsType.playing) {
                    playReason = reason
                } else {
                    pauseReason = reason
                }
            }
        }
    }

    // Fills network and rendering fields for each network-metric subtype.
    private fun performNetworkMetrics(
        metricsType: MetricsType.ContentMetrics.NetworkMetrics,
        content: PlayerContent
    ) {
        when (metricsType) {
            is MetricsType.ContentMetrics.NetworkMetrics.Screening -> {
                // The screening percent is copied only when present, converted to Long. Spot
                // details are filled only when a spot item is attached.
                metricsType.percent?.let { spotReachDurationPercent = it.toLong() }
                metricsType.advertSpotItem?.let {
                    computeSpotItem(
                        content,
                        it
                    )
                }
            }
            is MetricsType.ContentMetrics.NetworkMetrics.RenditionChanged -> {
                codec = metricsType.videoRenderInfo.codec
                width = metricsType.videoRenderInfo.width
                height = metricsType.videoRenderInfo.height
                bitrate = metricsType.videoRenderInfo.bitrate
                videoUrl = metricsType.videoRenderInfo.url
                // Buffer figures come from the rendition's own buffer info.
                fillBufferInfo(metricsType.videoRenderInfo.bufferInfo)
            }
            is MetricsType.ContentMetrics.NetworkMetrics.Rebuffering -> {
                reason = metricsType.reason
                loadingDuration = metricsType.loadingDuration
                // The boolean outcome is stored as its text form, matching the other string-valued
                // success field.
                success = metricsType.success.toString()
                fillBufferInfo(metricsType.bufferInfo)
            }
            is MetricsType.ContentMetrics.NetworkMetrics.JoinTime -> {
                // Here the content type is taken from the event's item. Because it runs before the
                // constructor's final computeContentType, this value wins over the current item.
                loadingDuration = metricsType.loadingDuration
                spotsAmount = metricsType.spotsAmount
                computeContentType(metricsType.item)
                computeAutoplay(metricsType.autoplay)
            }
        }
    }

    // A log event overwrites the progress set by the constructor with the position carried in the
    // log.
    private fun performLogMetrics(metricsType: MetricsType.ContentMetrics.LogType) {
        logType = metricsType.logType
        level = metricsType.level
        message = metricsType.message
        videoReachedDurationTime = metricsType.videoReachDurationMs
        // Only ad-timeout logs carry a creative id.
        if (metricsType is MetricsType.ContentMetrics.LogType.ADTimeoutLog) {
            spotCreativeId = metricsType.spotCreativeId
        }
    }

    // TV devices always report "wifi", whatever networkInfo says. Otherwise, a null networkInfo
    // leaves both the type and the bandwidth null.
    private fun fillNetworkInfo(networkInfo: NetworkInfo?, deviceType: DeviceType) {
        networkType =
            if (deviceType == DeviceType.TV) "wifi" else networkInfo?.networkType
        availableBandwidth = networkInfo?.bandwidth
    }

    // Copies the buffer fill ratio and the maximum buffer size into the record.
    private fun fillBufferInfo(bufferInfo: BufferInfo) {
        bufferFillRatio = bufferInfo.bufferFillRatio
        bufferSize = bufferInfo.maxBufferSize
    }

    // Fills the host app, player, OS and device identification. The product name is lowercased
    // with the default locale, and a distributor of NONE is sent as null rather than as its name.
    private fun computeUAParameters(environment: Environment, deviceType: DeviceType) {
        productName = environment.hostApp.value.lowercase(Locale.getDefault())
        this.playerVersion = "10.0.0"
        this.os = SdkChecker.OS
        this.osVersion = SdkChecker.getSdkVersion()
        this.distributor =
            if (environment.distributor != Distributor.NONE) environment.distributor.name else null
        this.computeDeviceType(environment, deviceType)
        this.computeProductVersion(environment)
    }

    // Example: two slots of 3 and 2 spots, with the spot at slotIndex 1 and spotIndex 0. This
    // gives spotsAmountGlobal 5, adbreaksAmount 2, adbreakPosition 2 (one-based), spotPosition 0
    // (left zero-based) and spotsAmount 2. Without advertInfo, the global count is 0 and
    // adbreaksAmount is null.
    private fun computeSpotItem(content: PlayerContent, spotItem: AdvertSpotItem) {
        val globalSpotAmount = content.advertInfo?.slots?.sumOf { it.spots.size } ?: 0
        this.spotPosition = spotItem.spotIndex.toLong()
        this.spotsAmount = spotItem.slot.spots.size.toLong()
        this.spotsAmountGlobal = globalSpotAmount.toLong()
        this.adbreakPosition = spotItem.slotIndex + 1L
        this.adbreaksAmount = content.advertInfo?.slots?.size?.toLong()
        this.spotCreativeId = spotItem.creativeId
    }

    // A source without options or without a playback source leaves playAlong null. Each known
    // playback source maps to its metric label.
    private fun computePlayAlong(content: PlayerContent) {
        when (content.source.option?.playbackSource) {
            null -> null
            PlaybackSource.STAND_ALONE -> MetricsConstants.PlaybackSource.STAND_ALONE
            PlaybackSource.PURSUIT -> MetricsConstants.PlaybackSource.PURSUIT
            PlaybackSource.SCROLL_TO_PLAY -> MetricsConstants.PlaybackSource.S2P
        }.let {
            this.playAlong = it
        }
    }

    private fun computeProductVersion(environment: Environment) {
        productVersion = environment.hostAppVersion
    }

    // Writes only when no type is set yet, so the first caller decides. Playlists count as VOD. Ad
    // slots and spots use their ad type's name, lowercased. EMPTY leaves the field null so that a
    // later call can still set it.
    private fun computeContentType(playerItem: PlayerItem) {
        if (this.contentType != null) {
            return
        }
        contentType = when (playerItem) {
            is PlayerItem.VOD -> MetricsConstants.Source.VOD
            is PlayerItem.LIVE -> MetricsConstants.Source.LIVE
            is PlayerItem.PLAYLIST -> MetricsConstants.Source.VOD
            is PlayerItem.STREAM -> MetricsConstants.Source.STREAM
            is PlayerItem.ADSLOT -> playerItem.adSlotItem.slot.adType.toString()
                .lowercase(Locale.getDefault())
            is PlayerItem.ADSPOT -> playerItem.adSpotItem.slot.adType.toString()
                .lowercase(Locale.getDefault())
            is PlayerItem.ADPAUSE -> MetricsConstants.Source.ADPAUSE
            is PlayerItem.EMPTY -> null
        }
    }

    // VOD counts as "vod" only when its video source is a watID; otherwise the type is null. A
    // playlist is judged by its first video, and an empty playlist gives null.
    private fun computeSourceType(content: PlayerContent) {
        playerSourceType = when (val source = content.source) {
            is PlayerSource.VOD -> if (source.source.videoSource is VideoSource.watID) MetricsConstants.Source.VOD else null
            is PlayerSource.LIVE -> MetricsConstants.Source.LIVE
            is PlayerSource.STREAM -> MetricsConstants.Source.STREAM
            is PlayerSource.PLAYLIST -> if (source.source.videos.isNotEmpty() && source.source.videos[0].videoSource is VideoSource.watID) MetricsConstants.Source.VOD else null
            is PlayerSource.EMPTY -> null
        }
    }

    // The device label comes from DeviceTypeUtil, using the custom device model and the device
    // type, and is then lowercased.
    private fun computeDeviceType(environment: Environment, deviceType: DeviceType) {
        this.device =
            DeviceTypeUtil.computeDeviceType(environment.customDeviceModel, deviceType)
                .lowercase(Locale.getDefault())
    }

    // Maps the autoplay flag to the SUCCESS or DISABLED label.
    private fun computeAutoplay(autoplayValue: Boolean) {
        autoplay = if (autoplayValue) {
            MetricsConstants.AutoplayValue.SUCCESS
        } else {
            MetricsConstants.AutoplayValue.DISABLED
        }
    }
}
