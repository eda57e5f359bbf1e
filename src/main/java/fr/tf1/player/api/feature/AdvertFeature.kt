/*
 * Most settings are fixed at construction; adExtraParams and idOverride stay mutable, and
 * idOverride can also be overridden.
 */
package fr.tf1.player.api.feature

/**
 * Advertising settings of a player.
 */
open class AdvertFeature(
    val isAdvertEnabled: Boolean = false,
    var adExtraParams: List<AdParam>? = null,
    val preroll: Boolean = true,
    val midroll: Boolean = true,
    open var idOverride: Int? = null,
    val profile: String? = null,
    val siteSection: String? = null,
    val googleAdvertisingId: String? = null,
    consentString: String? = null,
    val animatedAdPause: Boolean? = null
) {
    /**
     * Keeps the consentString argument, which is not itself a property, under the name
     * gdprConsent.
     */
    val gdprConsent: String? = consentString
}
