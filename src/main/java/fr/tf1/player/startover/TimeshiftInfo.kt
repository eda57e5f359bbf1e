package fr.tf1.player.startover

import java.util.Date

/**
 * Contains the times needed to display the live timeline.
 *
 * @property streamingEndTime In ms UTC. Defaults to [Date()][Date].
 * @property connectionLostTime In ms UTC. Defaults to `null`.
 */
internal data class TimeshiftInfo(
    var streamingEndTime: Long = Date().time,
    var connectionLostTime: Long? = null,
)
