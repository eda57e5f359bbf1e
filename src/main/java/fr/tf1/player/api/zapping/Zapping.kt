/*
 * Bundles the now and next items, an optional tonight item and a category index that starts at 0.
 */
package fr.tf1.player.api.zapping

data class Zapping(
        val now: ZappingItem,
        val next: ZappingItem,
        val tonight: ZappingItem?,
        var zappingCategoryIndex: Int = 0
)
