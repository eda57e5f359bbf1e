package fr.tf1.player.api.remote_conf

import com.google.gson.annotations.SerializedName

/**
 * The player's settings served by the remote conf service (a copy is bundled in the assets).
 */
data class RemoteConf(
    @SerializedName("mediainfo") val mediainfo: MediaInfoConf,
    @SerializedName("buffer") val buffer: Buffer,
    @SerializedName("metrics") val metrics: Metrics,
    @SerializedName("mux") val mux: Mux,
    @SerializedName("markersDeltas") val markersDeltas: MarkersDeltas,
    @SerializedName("ad") val ad: Ad,
    @SerializedName("audioOriginalMapping") val audioOriginalMapping: String,
    @SerializedName("cta") val cta: Cta,
    @SerializedName("zapping") val zapping: ZappingConf,
    @SerializedName("ui") val ui: Ui,
    @SerializedName("fw") val fw: Fw
) {
    /**
     * The skin's settings: when start-over is offered (durations in ms, channels comma-separated),
     * and the eco message of the video rendition page.
     */
    data class Ui(
        @SerializedName("startOver") val startOver: StartOver,
        @SerializedName("ecoRendition") val ecoRendition: MessageConfig
    )

    data class StartOver(
        @SerializedName("enabled") val enabled: Boolean,
        @SerializedName("enabledForStream") val enabledForStream: Boolean,
        @SerializedName("minimumTimeshiftDuration") val minimumTimeshiftDuration: Long,
        @SerializedName("excludedChannels") val excludedChannels: String
    )

    /**
     * The texts of the skin's calls to action: HD, cast, and the advert's skip button and popup.
     */
    data class Cta(
        @SerializedName("hd") val hd: CtaMessage,
        @SerializedName("chromecast") val chromecast: CtaMessage,
        @SerializedName("ad") val ad: AdCta
    )

    data class CtaMessage(@SerializedName("message") val message: String?)

    data class AdCta(
        @SerializedName("popupMessage") val popupMessage: String?,
        @SerializedName("popupButtonLabel") val popupButtonLabel: String?,
        @SerializedName("buttonLabel") val buttonLabel: String
    )

    /**
     * The media info service: its base URL, and how often (ms) a live's media info is refreshed.
     */
    data class MediaInfoConf(
        @SerializedName("baseUrl") val baseUrl: String,
        @SerializedName("liveRefreshInterval") val liveRefreshInterval: Long
    )

    /**
     * Buffer sizes in ms; a missing one takes the player's default.
     */
    data class Buffer(
        @SerializedName("maxDuration") val maxDuration: Int? = null,
        @SerializedName("behindDuration") val behindDuration: Int? = null,
        @SerializedName("minDuration") val minDuration: Int? = null,
        @SerializedName("minToFirstPlay") val minToFirstPlay: Int? = null,
        @SerializedName("minToPlay") val minToPlay: Int? = null
    )

    data class Metrics(@SerializedName("enabled") val enabled: Boolean)

    data class Mux(@SerializedName("enabled") val enabled: Boolean)

    /**
     * FreeWheel: whether the ads' CPV measurement event is sent.
     */
    data class Fw(@SerializedName("cpv") val cpv: Cpv) {
        data class Cpv(@SerializedName("enabled") val enabled: Boolean)
    }
}
