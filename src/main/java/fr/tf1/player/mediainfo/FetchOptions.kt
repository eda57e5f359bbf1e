package fr.tf1.player.mediainfo

import fr.tf1.player.api.PlaybackSource
import fr.tf1.player.api.environment.DeviceType
import fr.tf1.player.api.environment.Distributor
import fr.tf1.player.api.feature.DebugFeature

/**
 * What a media info request asks for.
 */
data class FetchOptions(
    val mediaId: String,
    val deviceType: DeviceType,
    val distributor: Distributor = Distributor.NONE,
    val hasPlaylistId: Boolean = false,
    val playlistId: String? = null,
    val deviceName: String? = null,
    val playbackSource: PlaybackSource? = null,
    val hasResume: Boolean = false,
    val debugFeature: DebugFeature? = null,
    val streamUtcTimeProvider: (() -> String)? = null,
    val offset: Long? = null,
    val productVersion: String? = null,
    val format: String? = null,
    val extraParams: Map<String, String>? = null
)
