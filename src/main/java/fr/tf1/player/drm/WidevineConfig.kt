package fr.tf1.player.drm

import java.util.UUID

/**
 * The Widevine scheme and the licence server used when the media names none.
 */
data class WidevineConfig(val defaultLicenseUrl: String, val uuid: UUID)
