/*
 * Holds query settings; channel types default to all three type strings, limit is required, offset
 * optional.
 */
package fr.tf1.player.zapping.model

data class ZappingQueryParam (
    val ofChannelTypes : List<String> = listOf("TV", "EVENT", "DIGITAL"),
    val limit : Int,
    val offset : Int? = null,
)
