/*
 * Declares the Retrofit GET calls for zapping data. Each call takes its whole relative path from
 * slug and sends an id query. Channel requests also pass variables, which the caller must already
 * have encoded.
 */
package fr.tf1.player.zapping

import fr.tf1.player.api.zapping.CategoriesResponse
import fr.tf1.player.api.zapping.ChannelsResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

internal interface ZappingApi {
    /**
     * The path is just {slug}, so the base URL set on the Retrofit client decides everything
     * before it.
     */
    @GET("{slug}")
    suspend fun fetchChannels(
        @Path("slug") slug: String,
        @Query("id") id: String,
        @Query("variables", encoded = true) variables: String
    ): Response<ChannelsResponse>

    @GET("{slug}")
    suspend fun fetchCategories(
        @Path("slug") slug: String,
        @Query("id") id: String
    ): Response<CategoriesResponse>
}
