package fr.tf1.player.api.mediainfo.model

import com.google.gson.annotations.SerializedName

/**
 * The delivery of a media: the stream URL, its format and its DRM servers.
 */
data class Delivery(
    @SerializedName("code") override val code: Int? = null,
    @SerializedName("url") override val url: String? = null,
    @SerializedName("format") override val format: String? = null,
    @SerializedName("country") override val country: String? = null,
    @SerializedName("drm") override val drm: String? = null,
    @SerializedName("drm-server") override val drmServer: String? = null,
    @SerializedName("drms") override val drms: List<Drm>? = null,
    @SerializedName("level") override val level: String? = null,
    @SerializedName("stream-id") override val streamId: String? = null,
    @SerializedName("drmHeaders") val drmHeaders: List<DrmHeader>? = null
) : DeliveryBase
