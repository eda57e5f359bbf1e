/*
 * Holds one fallback delivery read by Gson, filling each property DeliveryBase declares.
 */
package fr.tf1.player.api.mediainfo.model

import com.google.gson.annotations.SerializedName

/**
 * All nine parameters default to null, so Kotlin also emits a no-argument constructor. The
 * hyphenated JSON keys drm-server and stream-id reach their camelCase properties only through the
 * SerializedName annotations.
 */
data class Fallback(
        @SerializedName("code")
        override val code: Int? = null,
        @SerializedName("url")
        override val url: String? = null,
        @SerializedName("format")
        override val format: String? = null,
        @SerializedName("country")
        override val country: String? = null,

        @SerializedName("drm")
        override val drm: String? = null,
        @SerializedName("drm-server")
        override val drmServer: String? = null,
        @SerializedName("drms")
        override val drms: List<Drm>? = null,

        @SerializedName("level")
        override val level: String? = null,

        @SerializedName("stream-id")
        override val streamId: String? = null
) : DeliveryBase
