package fr.tf1.player.api.util

object PlayerInfoUtils {
    private const val PLAYER_VERSION = "1.0.0"

    fun getPlayerVersion(): String = PLAYER_VERSION
}
