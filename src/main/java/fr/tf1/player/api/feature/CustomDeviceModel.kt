package fr.tf1.player.api.feature

/**
 * A device model name that the host sends in place of the computed one.
 */
data class CustomDeviceModel(val model: String?)
