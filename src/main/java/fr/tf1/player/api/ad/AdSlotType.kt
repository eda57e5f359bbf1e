package fr.tf1.player.api.ad

/**
 * When an ad slot plays: before, during, in place of the content, or inside the stream.
 */
enum class AdSlotType {
    Preroll,
    Midroll,
    Adswitching,
    InStream
}
