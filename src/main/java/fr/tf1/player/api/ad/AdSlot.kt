/*
 * Holds one ad break: its type, start position in ms and spots, with an optional progress callback
 * and source plugin.
 */
package fr.tf1.player.api.ad

import fr.tf1.player.api.plugin.AdPlugin

data class AdSlot(val adType: AdSlotType,
                  val timePositionInMs: Long,
                  var spots: List<AdvertSpot>,
                  var totalDurationInMs: Long,
                  var progressInS: (() -> Long)? = null,
                  var pluginSource: AdPlugin? = null)
