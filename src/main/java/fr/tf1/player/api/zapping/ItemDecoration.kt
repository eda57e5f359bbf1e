/*
 * Holds an item's display text and its small and big image lists as an immutable value compared
 * field by field.
 */
package fr.tf1.player.api.zapping

data class ItemDecoration(
    val label: String,
    val programLabel: String,
    val description: String,
    val smallImages: List<Image>,
    val bigImages: List<Image>
)
