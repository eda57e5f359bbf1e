/*
 * Builds an AdConfig from FreeWheel media info, the media and an optional AdvertFeature. Feature
 * values take precedence over FreeWheel values where they are set. A null freeWheel yields no
 * config at all. Without a feature, preroll, midroll and animated ad pause all default to enabled.
 */
package fr.tf1.player.advertisingplugin.ads.model

import fr.tf1.player.api.feature.AdParam
import fr.tf1.player.api.feature.AdvertFeature
import fr.tf1.player.api.feature.AdvertServer
import fr.tf1.player.api.mediainfo.model.FreeWheel
import fr.tf1.player.api.mediainfo.model.Media

object AdConfigFactory {

    fun create(adServer: String, freeWheel: FreeWheel?, media: Media?, advertFeature: AdvertFeature?): AdConfig? {
        return freeWheel?.let {
            AdConfig(
                id = resolveId(it, advertFeature),
                url = adServer,
                profile = resolveProfile(it, advertFeature),
                section = resolveSiteSection(it, advertFeature),
                fallbackId = resolveFallbackId(it),
                asset = resolveAsset(it),
                duration = resolveDuration(media),
                enablePreroll = isPrerollEnabled(advertFeature),
                enableMidroll = isMidrollEnabled(advertFeature),
                enabledAnimatedAdPause = isAnimatedAdPauseEnabled(advertFeature),
                adExtraParams = buildExtraParams(advertFeature?.adExtraParams).orEmptyParams()
            )
        }
    }

    /**
     * For example, an idOverride of 0 or null keeps freeWheel.id, while 678 replaces it.
     */
    private fun resolveId(freeWheel: FreeWheel, advertFeature: AdvertFeature?): Int {
        return if (advertFeature?.idOverride != null && advertFeature.idOverride != 0) {
            advertFeature.idOverride!!
        } else {
            // If there is no feature / feature is null or idOverride is null or equal to 0
            freeWheel.id
        }
    }

    /**
     * The feature profile wins. Otherwise any non-null idOverride replaces the leading digits of
     * the FreeWheel profile. For example, "12345_abc" with override 678 becomes "678_abc". "abc"
     * has no leading digits, so the empty match at the start yields "678abc".
     */
    private fun resolveProfile(freeWheel: FreeWheel, advertFeature: AdvertFeature?): String? {
        val idPartToReplaceRegex = """^\d*""".toRegex()
        return when {
            advertFeature?.profile != null -> advertFeature.profile
            advertFeature?.idOverride != null -> {
                freeWheel.profile?.replace(
                    idPartToReplaceRegex,
                    advertFeature.idOverride.toString()
                )
            }
            else -> freeWheel.profile
        }
    }

    /**
     * The feature's siteSection replaces the FreeWheel section when it is non-null.
     */
    private fun resolveSiteSection(freeWheel: FreeWheel, advertFeature: AdvertFeature?): String? {
        return advertFeature?.siteSection ?: freeWheel.section
    }

    private fun resolveFallbackId(freeWheel: FreeWheel): String? {
        return freeWheel.sfid
    }

    private fun resolveAsset(freeWheel: FreeWheel): String? {
        return freeWheel.asset
    }

    /**
     * A media or duration that is null gives 0.0.
     */
    private fun resolveDuration(media: Media?): Double {
        return media?.duration?.toDouble() ?: 0.0
    }

    /**
     * Enabled unless the feature explicitly sets midroll to false.
     */
    private fun isMidrollEnabled(advertFeature: AdvertFeature?): Boolean {
        return advertFeature?.midroll ?: true
    }

    private fun isPrerollEnabled(advertFeature: AdvertFeature?): Boolean {
        return advertFeature?.preroll ?: true
    }

    private fun isAnimatedAdPauseEnabled(advertFeature: AdvertFeature?): Boolean {
        return advertFeature?.animatedAdPause ?: true
    }

    private fun Map<String, String>?.orEmptyParams(): Map<String, String> {
        @Suppress("UNCHECKED_CAST")
        return this ?: AdModelDefaults.getEmptyMap() as Map<String, String>
    }

    /**
     * Keeps only parameters aimed at FreeWheel or at all servers; if a key repeats, the later
     * value replaces the earlier one.
     */
    private fun buildExtraParams(adExtraParams: List<AdParam>?): MutableMap<String, String> {
        return mutableMapOf<String, String>().apply {
            adExtraParams?.forEach { param ->
                if (param.adServer is AdvertServer.FW || param.adServer is AdvertServer.ALL) {
                    put(param.key, param.value)
                }
            }
        }
    }
}
