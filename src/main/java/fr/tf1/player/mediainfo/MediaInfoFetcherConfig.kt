/*
 * Holds the base URL, environment and device type that a media info fetcher is built with.
 */
package fr.tf1.player.mediainfo

import fr.tf1.player.api.environment.DeviceType
import fr.tf1.player.api.environment.Environment

data class MediaInfoFetcherConfig(
    val baseUrl: String,
    val environment: Environment,
    val deviceType: DeviceType,
)
