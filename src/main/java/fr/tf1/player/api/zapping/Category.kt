package fr.tf1.player.api.zapping

/**
 * A zapping category, compared by its label.
 */
data class Category(val label: String)
