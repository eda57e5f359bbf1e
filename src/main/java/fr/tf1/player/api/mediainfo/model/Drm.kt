package fr.tf1.player.api.mediainfo.model

import com.google.gson.annotations.SerializedName

/**
 * A DRM system of a media and its licence server.
 */
data class Drm(
    @SerializedName("name") val name: String? = null,
    @SerializedName("url") val url: String? = null
)
