package fr.tf1.player.api.ad

/**
 * A companion ad shown beside the content.
 */
interface AdvertisingView
