package fr.tf1.player.api.remote_conf

import com.google.gson.annotations.SerializedName

/**
 * The skip-ad marker: whether it is on, where it starts after an ad pod and how long it lasts
 * (ms).
 */
data class Ad(
    @SerializedName("enabled") val enabled: Boolean = false,
    @SerializedName("offset") val offset: Long = 0,
    @SerializedName("duration") val duration: Long = 0
)
