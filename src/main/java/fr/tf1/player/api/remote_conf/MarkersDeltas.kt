package fr.tf1.player.api.remote_conf

import com.google.gson.annotations.SerializedName

/**
 * What is added to each digital marker of the media info, in ms.
 */
data class MarkersDeltas(
    @SerializedName("deltaInGD") val deltaInGD: Int = 0,
    @SerializedName("deltaOutGD") val deltaOutGD: Int = 0,
    @SerializedName("deltaInGF") val deltaInGF: Int = 0,
    @SerializedName("deltaOutGF") val deltaOutGF: Int = 0,
    @SerializedName("deltaInResume") val deltaInResume: Int = 0,
    @SerializedName("deltaOutResume") val deltaOutResume: Int = 0
)
