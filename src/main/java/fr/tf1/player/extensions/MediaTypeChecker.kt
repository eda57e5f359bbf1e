package fr.tf1.player.extensions

import fr.tf1.player.api.mediainfo.model.MediaInfo
import fr.tf1.player.mediainfo.PlaybackType

/**
 * Typed media also counts as playable. A null media is neither.
 */
fun MediaInfo.isPlayableMedia(): Boolean = this.media?.type == PlaybackType.LiveType.value || isTypedMedia()

fun MediaInfo.isTypedMedia(): Boolean = this.media?.type == PlaybackType.StreamType.value
