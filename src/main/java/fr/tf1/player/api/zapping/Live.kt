/*
 * Pairs a count with an item list; nothing here forces total to equal items.size.
 */
package fr.tf1.player.api.zapping

data class Live(val total: Int, val items: List<Item>)
