package fr.tf1.player.api.zapping.models

/**
 * Where a zapping request stands.
 */
interface RequestState
