/*
 * Pairs an untyped context object with the ad schedule to use.
 */
package fr.tf1.player.api.ad

data class AdvertConfig(val context: Any,
                        val advertInfo: AdvertInfo)
