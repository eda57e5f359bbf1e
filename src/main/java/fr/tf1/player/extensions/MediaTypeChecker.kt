package fr.tf1.player.extensions

import fr.tf1.player.api.mediainfo.model.MediaInfo
import fr.tf1.player.mediainfo.PlaybackType

/**
 * A stream media also counts as live. A null media is neither.
 */
fun MediaInfo.isLiveOrStreamMedia(): Boolean = this.media?.type == PlaybackType.LiveType.value || isStreamMedia()

fun MediaInfo.isStreamMedia(): Boolean = this.media?.type == PlaybackType.StreamType.value
