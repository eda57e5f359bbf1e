/*
 * Describes one pause ad creative: its media, display timing limits, click link and tracking URLs.
 */
package fr.tf1.player.api.ad

data class AdPauseItem(
    val mediaUrl : String,
    var startDisplayOffset: Int = 0,
    var maxDisplayCount: Int = 0,
    var displayInterval: Int = 0,
    val link: String?,
    var impressionEventUrl:  String? = null,
    var clickEventUrl:  String? = null,
    var creativeId: String? = null,
    var isVideo: Boolean = false)
