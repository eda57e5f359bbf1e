/*
 * Closed set of playback kinds, each carrying a fixed string value.
 */
package fr.tf1.player.mediainfo

sealed class PlaybackType(val value: String) {
    object LiveType : PlaybackType("live")
    object StreamType : PlaybackType("stream")
}
