package fr.tf1.player.api.util

import androidx.media3.common.C

/**
 * A video rendition seen in the stream, and the URL of a chunk of it.
 */
data class MediaRenditionData(val bitrate: Int, val width: Int, val height: Int, val url: String) {
    companion object {
        const val VIDEO_TRACK = C.TRACK_TYPE_VIDEO
    }
}
