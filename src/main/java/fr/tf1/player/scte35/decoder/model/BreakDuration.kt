package fr.tf1.player.scte35.decoder.model

/**
 * Mutable holder pairing an auto-return flag, kept as an Int, with a duration.
 */
internal data class BreakDuration(
    var autoReturn: Int,
    var duration: Long
)
