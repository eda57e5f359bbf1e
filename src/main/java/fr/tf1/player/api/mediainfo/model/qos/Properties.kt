/*
 * Describes a content item's identifier, genre, language, year and owner as nullable strings, so
 * year is kept as text rather than a number.
 */
package fr.tf1.player.api.mediainfo.model.qos

import com.google.gson.annotations.SerializedName

data class Properties(
    @SerializedName("content_id") val contentId: String? = null,
    @SerializedName("genre") val genre: String? = null,
    @SerializedName("language") val language: String? = null,
    @SerializedName("year") val year: String? = null,
    @SerializedName("owner") val owner: String? = null
)
