/*
 * Gson model of the media info answer: each JSON key maps through @SerializedName to a nullable
 * property that defaults to null, so an absent key leaves null rather than failing. The nested
 * classes model the content, measurement and DAI sections; media, delivery, qos and fw use types
 * declared elsewhere.
 */
package fr.tf1.player.api.mediainfo.model

import com.google.gson.annotations.SerializedName
import fr.tf1.player.api.feature.QosConfig

/**
 * The answer of the media info service for one media.
 */
data class MediaInfo(
    @SerializedName("media") val media: Media? = null,
    @SerializedName("delivery") val delivery: Delivery? = null,
    @SerializedName("qos") val qos: QosConfig? = null,
    @SerializedName("content") val content: Content? = null,
    @SerializedName("nielsen") val nielsen: Nielsen? = null,
    @SerializedName("mediametrie") val mediametrie: Mediametrie? = null,
    @SerializedName("fw") val fw: FreeWheel? = null,
    @SerializedName("dai") val dai: Dai? = null
) {
    /**
     * Content-level title and emId, read separately from those inside media.
     */
    data class Content(
        @SerializedName("title") val title: String? = null,
        @SerializedName("emId") val emId: String? = null
    )

    /**
     * Fields keep the server's types: isLive is a String, not a Boolean, while assetId, length,
     * clich and clicn are Int.
     */
    data class Nielsen(
        @SerializedName("type") val type: String? = null,
        @SerializedName("assetId") val assetId: Int? = null,
        @SerializedName("program") val program: String? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("channel") val channel: String? = null,
        @SerializedName("length") val length: Int? = null,
        @SerializedName("isLive") val isLive: String? = null,
        @SerializedName("climd") val climd: String? = null,
        @SerializedName("clich") val clich: Int? = null,
        @SerializedName("clicn") val clicn: Int? = null,
        @SerializedName("p3") val p3: String? = null,
        @SerializedName("p4") val p4: String? = null,
        @SerializedName("p5") val p5: String? = null
    )

    /**
     * Reads only the chapters list, and each Chapter reads only its estatS2 value.
     */
    data class Mediametrie(@SerializedName("chapters") val chapters: List<Chapter>? = null) {
        data class Chapter(@SerializedName("estatS2") val estatS2: String? = null)
    }

    /**
     * The DAI section carries only the asset key.
     */
    data class Dai(@SerializedName("assetKey") val assetKey: String? = null)
}
