/*
 * Pairs the categories payload with a nullable list of response errors.
 */
package fr.tf1.player.api.zapping

data class CategoriesResponse(
    val data: CategoriesData,
    val errors: List<Error>?
)
