/*
 * Enumerates three channel kinds, each carrying a string value identical to its constant name.
 */
package fr.tf1.player.zapping.model

enum class ZappingChannelType(val value: String)  {
    TV("TV"),
    DIGITAL("DIGITAL"),
    EVENT("EVENT"),
}
