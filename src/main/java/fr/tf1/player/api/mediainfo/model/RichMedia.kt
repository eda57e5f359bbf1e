/*
 * Maps a rich-media JSON object onto Kotlin properties through Gson, one property per key named in
 * each SerializedName annotation.
 */
package fr.tf1.player.api.mediainfo.model

import com.google.gson.annotations.SerializedName

/**
 * Every default here is 0, false or null, matching the JVM zero values a missing key would leave
 * anyway.
 */
internal data class RichMedia(
    @SerializedName("site") val site: Int = 0,
    @SerializedName("mediaType") val mediaType: String,
    @SerializedName("mediaLevel2") val mediaLevel2: Int = 0,
    @SerializedName("mediaLabel") val mediaLabel: MediaLabel? = null,
    @SerializedName("refreshDuration") val refreshDuration: Int = 0,
    @SerializedName("duration") val duration: Int = 0,
    @SerializedName("isEmbedded") val isEmbedded: Boolean = false,
    @SerializedName("broadcastMode") val broadcastMode: String,
    @SerializedName("webdomain") val webdomain: String
)
