package fr.tf1.player.api.mediainfo.model

import com.google.gson.annotations.SerializedName

/**
 * A header sent with the DRM licence requests.
 */
data class DrmHeader(
    @SerializedName("key") val key: String,
    @SerializedName("value") val value: String
)
