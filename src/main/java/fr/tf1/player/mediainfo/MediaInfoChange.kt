package fr.tf1.player.mediainfo

/**
 * What changed in a refreshed media info.
 */
sealed class MediaInfoChange {
    data object DrmChanged : MediaInfoChange()
    data object EmIdChanged : MediaInfoChange()
    data object Updated : MediaInfoChange()
}
