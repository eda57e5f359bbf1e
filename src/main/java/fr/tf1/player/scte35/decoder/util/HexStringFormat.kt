/*
 * Printf patterns that render numbers as lowercase hex with a 0x prefix, some zero-padded.
 */
package fr.tf1.player.scte35.decoder.util

internal enum class HexStringFormat(val format: String) {
   DEFAULT("0x%x"),
   HEX_8("0x%08x"),
   HEX_9("0x%09x")
}
