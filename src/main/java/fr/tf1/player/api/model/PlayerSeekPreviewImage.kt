/*
 * Describes a seek preview image: URL, x/y position, time range and a default 160×90 size.
 */
package fr.tf1.player.api.model

data class PlayerSeekPreviewImage(
    val url: String,
    val positionX: Int,
    val positionY: Int,
    val startTime: Long,
    val endTime: Long,
    val width: Int = 160,
    val height: Int = 90
)
