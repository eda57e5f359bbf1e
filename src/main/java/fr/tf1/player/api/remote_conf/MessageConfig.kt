package fr.tf1.player.api.remote_conf

import com.google.gson.annotations.SerializedName

/**
 * A message the remote conf turns on or off, with its title and text.
 */
data class MessageConfig(
    @SerializedName("enabled") val enabled: Boolean = false,
    @SerializedName("title") val title: String? = null,
    @SerializedName("message") val message: String? = null
)
