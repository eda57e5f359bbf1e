package fr.tf1.player.api.remote_conf

import com.google.gson.annotations.SerializedName

/**
 * The zapping settings: the channel types the list keeps (a comma list, quotes allowed, e.g.
 * `"TV","DIGITAL"`), and the error screen of a channel the user's pass does not include.
 */
data class ZappingConf(
    @SerializedName("types") val types: String,
    @SerializedName("passOnlyTitle") val passOnlyTitle: String,
    @SerializedName("passOnlySubtitle") val passOnlySubtitle: String
)
