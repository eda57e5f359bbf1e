package fr.tf1.player.api.option

import fr.tf1.player.api.feature.PreferredTrack

/**
 * The audio and subtitle tracks to choose when the content has them.
 */
class TrackOption(
    val audioPreferredTrack: PreferredTrack? = null,
    val subtitlePreferredTrack: PreferredTrack? = null
)
