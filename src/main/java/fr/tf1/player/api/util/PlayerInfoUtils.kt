package fr.tf1.player.api.util

import fr.tf1.player.api.environment.DeviceType

object PlayerInfoUtils {
    private const val PLAYER_VERSION = "1.0.0"

    fun getPlayerVersion(): String = PLAYER_VERSION

    fun getPlayerName(deviceType: DeviceType): String = DeviceTypeUtil.create(deviceType)
}
