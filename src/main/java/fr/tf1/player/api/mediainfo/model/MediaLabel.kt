package fr.tf1.player.api.mediainfo.model

import com.google.gson.annotations.SerializedName

/**
 * The label levels of a rich media.
 */
internal data class MediaLabel(
    @SerializedName("level1") val level1: String? = null
)
