package fr.tf1.player.api.mediainfo.model

import com.google.gson.annotations.SerializedName

/**
 * The digital markers of a media, in ms: opening credits (GD), closing credits (GF), resume.
 */
data class MediaInfoMarkers(
    @SerializedName("inGD") val inGD: Int? = null,
    @SerializedName("outGD") val outGD: Int? = null,
    @SerializedName("inGF") val inGF: Int? = null,
    @SerializedName("outGF") val outGF: Int? = null,
    @SerializedName("inResume") val inResume: Int? = null,
    @SerializedName("outResume") val outResume: Int? = null
)
