package fr.tf1.player.api.zapping.models

/**
 * The zapping request is on its way.
 */
object RequestLoading : RequestState
