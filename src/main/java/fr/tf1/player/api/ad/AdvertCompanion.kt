/*
 * Wraps a companion ad slot, kept as an untyped object.
 */
package fr.tf1.player.api.ad

data class AdvertCompanion(var slot: Any)
