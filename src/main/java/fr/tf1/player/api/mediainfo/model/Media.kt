package fr.tf1.player.api.mediainfo.model

import com.google.gson.annotations.SerializedName

/**
 * What media info tells of the media itself; errorCode is set when it can't be played. storyboard
 * is the URL of its preview-seek storyboard (WebVTT), when it has one.
 */
data class Media(
    @SerializedName("id") val id: String? = null,
    @SerializedName("emId") val emId: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("drm") val drm: Boolean? = null,
    @SerializedName("duration") val duration: Long? = null,
    @SerializedName("errorCode") val errorCode: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("programName") val programName: String? = null,
    @SerializedName("shortTitle") val shortTitle: String? = null,
    @SerializedName("channel") val channel: String? = null,
    @SerializedName("startDate") val startDate: String? = null,
    @SerializedName("markers") val markers: MediaInfoMarkers? = null,
    @SerializedName("storyboard") val storyboard: String? = null
)
