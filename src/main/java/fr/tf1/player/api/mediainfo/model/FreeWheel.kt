/*
 * Holds settings read by Gson from a JSON object, with one property for each key.
 */
package fr.tf1.player.api.mediainfo.model

import com.google.gson.annotations.SerializedName

/**
 * adManagerSwf and id are var, so they can be reassigned after parsing, and id falls back to 0
 * rather than null. duration alone has no default, so direct construction must pass it, and Kotlin
 * emits no no-argument constructor.
 */
data class FreeWheel(
        @SerializedName("adManagerSwf")
        var adManagerSwf: String? = null,
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("asset")
        val asset: String? = null,
        @SerializedName("profile")
        val profile: String? = null,
        @SerializedName("jingleOutPath")
        val jingleOutPath: String? = null,
        @SerializedName("url")
        val url: String? = null,
        @SerializedName("channel")
        val channel: String? = null,
        @SerializedName("page")
        val page: String? = null,
        @SerializedName("section")
        val section: String? = null,
        @SerializedName("duration")
        val duration: Int?,
        @SerializedName("sfid")
        val sfid: String? = null
)
