package fr.tf1.player.advertisingplugin.ads.model

/**
 * Ad configuration built from the FreeWheel media info and the advert feature.
 */
data class AdConfig(
    val id: Int,
    val url: String?,
    val profile: String?,
    val section: String?,
    val fallbackId: String?,
    val asset: String?,
    val duration: Double,
    val enablePreroll: Boolean,
    val enableMidroll: Boolean,
    val enabledAnimatedAdPause: Boolean,
    val adExtraParams: Map<String, String>
)
