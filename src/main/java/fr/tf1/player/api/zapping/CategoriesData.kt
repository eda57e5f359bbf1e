/*
 * Holds the thematic channel groups, read by Gson from the JSON field channelsByThematic.
 */
package fr.tf1.player.api.zapping

import com.google.gson.annotations.SerializedName

data class CategoriesData(
    @SerializedName(value = "channelsByThematic")
    val thematics: List<Thematic>
)
