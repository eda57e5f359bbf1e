/*
 * Carries a media title, its duration and a live flag; missing keys give null, 0 and false.
 */
package fr.tf1.player.api.mediainfo.model.qos

import com.google.gson.annotations.SerializedName

data class QosMedia(
    @SerializedName("title") val title: String? = null,
    @SerializedName("duration") val duration: Int = 0,
    @SerializedName("isLive") val isLive: Boolean = false
)
