package fr.tf1.player.api.feature

/**
 * One extra parameter sent to an ad server.
 */
class AdParam(val key: String, var value: String, val adServer: AdvertServer)
