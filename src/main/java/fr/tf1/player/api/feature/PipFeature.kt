package fr.tf1.player.api.feature

import fr.tf1.player.api.security.AuthLevel

/**
 * Picture-in-picture feature definition.
 *
 * @property enabled Is the feature enabled?
 * @property userMinLevel The minimum authorization level required to use this feature.
 */
data class PipFeature(
    var enabled: Boolean = false,
    var userMinLevel: AuthLevel = AuthLevel.LOGOUT
)
