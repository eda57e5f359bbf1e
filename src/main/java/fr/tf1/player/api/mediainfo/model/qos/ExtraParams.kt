/*
 * Holds up to ten optional free-form string parameters read from the JSON keys param1 to param10,
 * and any key that is missing stays null.
 */
package fr.tf1.player.api.mediainfo.model.qos

import com.google.gson.annotations.SerializedName

/**
 * Since every property has a default, Kotlin also emits a no-argument constructor, which Gson can
 * call.
 */
data class ExtraParams(
    @SerializedName("param1") val param1: String? = null,
    @SerializedName("param2") val param2: String? = null,
    @SerializedName("param3") val param3: String? = null,
    @SerializedName("param4") val param4: String? = null,
    @SerializedName("param5") val param5: String? = null,
    @SerializedName("param6") val param6: String? = null,
    @SerializedName("param7") val param7: String? = null,
    @SerializedName("param8") val param8: String? = null,
    @SerializedName("param9") val param9: String? = null,
    @SerializedName("param10") val param10: String? = null
)
